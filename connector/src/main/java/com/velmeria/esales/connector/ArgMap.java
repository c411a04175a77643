package com.velmeria.esales.connector;

import java.util.LinkedHashMap;

/**
 * Panel arguments by name, sent in the order they were put.
 */
public class ArgMap extends LinkedHashMap<String, String> {
}
