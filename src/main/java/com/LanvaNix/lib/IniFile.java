/*
 * Keeps INI sections and their key=value pairs in memory as nested insertion-ordered maps. set and
 * get work on those maps, and load feeds each parsed pair through set. save writes the maps back
 * out in the order the sections and keys were first added. load never clears earlier entries, so
 * loading into a filled object lays the file over what is already there.
 */
package com.LanvaNix.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain INI text file of [section] and key=value lines, in UTF-8.
 */
public class IniFile {

	/**
	 * Maps each section name to its keys; a re-set key keeps its first place, so save does not
	 * reorder it.
	 */
	private Map<String, Map<String, String>> _sections = new LinkedHashMap<String, Map<String, String>>();

	public void set(String section, String key, String value) {
		Map<String, String> values = this._sections.get(section);
		if (values == null) {
			values = new LinkedHashMap<String, String>();
			this._sections.put(section, values);
		}
		values.put(key, value);
	}

	public String get(String section, String key, String defaultValue) {
		Map<String, String> values = this._sections.get(section);
		// containsKey rather than a null test, so a key stored with a null value returns null, not
		// the default.
		if (values == null || !values.containsKey(key)) {
			return defaultValue;
		}
		return values.get(key);
	}

	public void save(File file) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			for (Map.Entry<String, Map<String, String>> section : this._sections.entrySet()) {
				out.write("[" + section.getKey() + "]\n");
				for (Map.Entry<String, String> value : section.getValue().entrySet()) {
					out.write(value.getKey() + "=" + value.getValue() + "\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 文件不存在时保持为空
	public void load(File file) {
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			// Pairs before any header go into a section with an empty name, which save writes back
			// as a [] header.
			String section = "";
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// eq > 0 skips blank lines and lines that start with '='; only the whole line is
				// trimmed, so "a = b" stores key "a " with value " b".
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1);
				} else if (eq > 0) {
					this.set(section, line.substring(0, eq), line.substring(eq + 1));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
