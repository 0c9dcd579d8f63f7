/*
 * Selects the axis a slider animates along, or none.
 */
package dg.grow.slider;

public enum Orientation
{
    VERTICAL,
    HOROZONTAL,
    NONE
}
