package app.core;

// Parent of SharedBase; neither declares any members.
public class SharedParent {
}
