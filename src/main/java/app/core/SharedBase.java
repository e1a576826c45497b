/*
 * Subclass of SharedParent that declares no members and changes no behavior.
 */
package app.core;

public class SharedBase extends SharedParent {
}
