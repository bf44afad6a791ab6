// Stand-in for the org.nanode JNLP library: stores a JNLP descriptor in the cache and reads it with the JDK's XML parser.
package org.nanode.jnlp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.nanode.launcher.Descriptor;
import org.nanode.launcher.Reference;
import org.nanode.launcher.cache.Cache;
import org.nanode.launcher.cache.CacheEntry;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JNLPParser {

    public static CacheEntry parseDescriptor(Cache cache, URL url) throws ParseException {
        CacheEntry entry;
        try {
            entry = cache.storeDescriptor(url);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not download " + url, e);
        }
        getEntryDescriptor(entry);
        return entry;
    }

    public static Descriptor getEntryDescriptor(CacheEntry entry) throws ParseException {
        try {
            Element jnlp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entry.getFile()).getDocumentElement();
            if (!jnlp.getTagName().equals("jnlp")) {
                throw new ParseException(entry + " is not a JNLP descriptor", 0);
            }
            String codebase = jnlp.getAttribute("codebase");
            URL base = entry.getURL();
            if (!codebase.isEmpty()) {
                base = new URL(base, codebase.endsWith("/") ? codebase : codebase + "/");
            }
            Element app = (Element) jnlp.getElementsByTagName("application-desc").item(0);
            List<String> arguments = new ArrayList<String>();
            NodeList args = app.getElementsByTagName("argument");
            for (int i = 0; i < args.getLength(); i++) {
                arguments.add(args.item(i).getTextContent().trim());
            }
            Descriptor des = new Descriptor(entry, app.getAttribute("main-class"), arguments,
                    references(jnlp, "jar", base), references(jnlp, "nativelib", base));
            entry.setDescriptor(des);
            return des;
        } catch (ParseException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException(entry + ": " + e, 0);
        }
    }

    private static List<Reference> references(Element jnlp, String tag, URL base) throws IOException {
        List<Reference> refs = new ArrayList<Reference>();
        NodeList list = jnlp.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            refs.add(new Reference(new URL(base, ((Element) list.item(i)).getAttribute("href"))));
        }
        return refs;
    }
}
