package com.obbedex.services.analysis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * One event, saved as JSON in a file of its own under the cache folder.
 */
public class FileCache {
    /**
     * Saved events end in this; WorkService sends only these files.
     */
    public static final String SUFFIX = ".json";

    private Map<String, Object> data;

    public FileCache fromData(Map<String, Object> data) {
        this.data = data;
        return this;
    }

    /**
     * The file is written under a temporary name and then renamed, so WorkService never sends a
     * half-written event. A failure is printed and the event is lost.
     */
    public void save(String cachePath) {
        try {
            File folder = new File(cachePath);
            folder.mkdirs();
            File temp = File.createTempFile("event", ".tmp", folder);
            OutputStream out = new FileOutputStream(temp);
            out.write(new JSONObject(data).toString().getBytes("UTF-8"));
            out.close();
            String name = temp.getName();
            temp.renameTo(new File(folder, name.substring(0, name.length() - 4) + SUFFIX));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
