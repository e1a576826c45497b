/*
 * Declares two adjacent int compile-time constants, 2131361799 and 2131361800, read by name.
 */
package app.res;

public final class InterpolatorIds {
 public static final int mr_fast_out_slow_in=2131361799;
 public static final int mr_linear_out_slow_in=2131361800;}
