/*
 * Gson adapter for Double that reads JSON null or a blank string as null, and any other number or
 * numeric string through Double.valueOf.
 */
package com.obvezo.lib.core.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 容忍 "" 与带引号数字的 Double 解析："" 与 null 读作 null（基本类型字段保留默认值）。
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // nextString() also accepts a bare JSON number, so 3 and "3" both read as 3.0, and " 2.5 "
        // is trimmed to 2.5; "  " trims to empty and reads as null; non-numeric text throws
        // NumberFormatException.
        String text = in.nextString().trim();
        return text.isEmpty() ? null : Double.valueOf(text);
    }
}
