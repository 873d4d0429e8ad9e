package com.alnovex.initv2;

/**
 * The SDK's initialisation handle, held by the maps module's invite screen; it carries no state
 * of its own (EmkitInitMaster does the initialisation).
 */
public class EmkitInitialization {
}
