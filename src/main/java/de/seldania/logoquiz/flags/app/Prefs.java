package de.seldania.logoquiz.flags.app;

/**
 * Marks the classes that read or write the app's settings.
 */
interface Prefs {

}
