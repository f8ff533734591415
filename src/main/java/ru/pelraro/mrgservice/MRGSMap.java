package ru.pelraro.mrgservice;

import java.util.HashMap;

/**
 * The String-keyed map that MRGS requests are built from; a value may be another MRGSMap.
 */
public class MRGSMap extends HashMap<String, Object> {
}
