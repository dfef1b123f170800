/*
 * Stand-in for the base of Answers' events (no registry serves Answers): a name and the fields
 * put on it, in order.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    private final String name;
    final Map<String, Object> fields = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        fields.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return name + " " + fields;
    }
}
