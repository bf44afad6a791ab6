// Stand-in for the application that the sync server hands out: prints its arguments and talks back to the launcher.
import com.ns.beepop.launcher.LauncherContext;

public class StandInApp {
    public static void main(String[] args) {
        System.out.println("Stand-in application started with " + String.join(" ", args));
        LauncherContext.getCallback().setMessage("Stand-in application ready");
        LauncherContext.getCallback().loaded();
    }
}
