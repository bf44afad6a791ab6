package com.ns.beepop.launcher;

import java.util.HashMap;
import java.util.Map;

public class Inuron {
	
	public enum Stage {
		 PROD, QA, DEV, LOCAL, DEPRECATED, DEPRECATED_2, UNKNOWN
	}
	
	
	private static Map<String, Stage> _STAGES = new HashMap<String, Stage>();
	static {
        _STAGES.put("share.corp.example", Stage.PROD);
        _STAGES.put("gps.corp.example", Stage.DEPRECATED_2); // deprecated
        _STAGES.put("registrar.corp.example", Stage.DEPRECATED); // deprecated
        _STAGES.put("devreg.corp.example", Stage.QA);
        _STAGES.put("noyb.corp.example", Stage.DEV);
        _STAGES.put("127.0.0.1", Stage.LOCAL);
	}
	
    public static final String REGISTRAR = System.getProperty("ns.registrar", "127.0.0.1");
    public static final String SYNC_PORT = System.getProperty("ns.sync.port", "8082");
    public static final String CDNS_PORT = System.getProperty("ns.cdns.port", "12002");

    public static final String SYNC_URL = "http://" + REGISTRAR + ":" + SYNC_PORT;
    public static final String CDNS = REGISTRAR + ":" + CDNS_PORT;
    
    
    
    
    
    /**
     * Looks up the exact registrar string. Any host missing from the table, including one that
     * differs only in case, yields UNKNOWN.
     */
    public static Stage getStage(){
		Stage stage = _STAGES.get(REGISTRAR);
		if( stage == null ){
			stage = Stage.UNKNOWN;
		}
		return stage;
    }
    
}
