/*
 * Reads a text file of key=value lines into a map when constructed. getProperty then answers
 * lookups and returns null for keys that are absent.
 */
package com.baidu.bridge.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

class PropertyFile {
    final ConfigWriter config;
    protected HashMap properties;

    public PropertyFile(ConfigWriter configWriter, String path) throws IOException {
        this.config = configWriter;
        this.properties = new HashMap();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        loadFrom(reader);
        reader.close();
    }

    protected void loadFrom(BufferedReader reader)
            throws IOException {
        while (true) {
            String line = reader.readLine();
            if (line != null)
                parseLine(line);
            else
                return;
        }
    }

    protected void parseLine(String line) {
        String trimmed = line.trim();
        // Lines without '=' are skipped.
        if (line.matches(".*=.*")) {
            // Splits at the first '=', so a=b=c gives key a and value b=c. Spaces around '=' stay
            // in the key and the value.
            int separator = trimmed.indexOf('=');
            String key = trimmed.substring(0, separator);
            String value = trimmed.substring(separator + 1);
            // A repeated key keeps the value from its last line.
            this.properties.put(key, value);
        }
    }

    public String getProperty(String key) {
        return (String) this.properties.get(key);
    }
}
