// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

/** The kind of a menu click; the parts read nothing of it, and the console clicks plainly. */
public class ClickAction {
}
