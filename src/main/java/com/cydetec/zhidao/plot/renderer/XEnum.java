/*
 * Groups the style enums that the chart classes take as settings; each one is a closed set of
 * choices with no values of its own.
 */
package com.cydetec.zhidao.plot.renderer;

/** The chart styles that the chart views choose from. */
public class XEnum {

    /** Grid of a radar chart: rings or polygons. */
    public enum RadarChartType {
        ROUND, RADAR
    }

    /** A radar series drawn as a filled area or as its outline. */
    public enum DataAreaStyle {
        FILL, STROKE
    }

    /** Line between two points of a line series. */
    public enum CrurveLineStyle {
        BEELINE, BEZIERCURVE
    }

    /**
     * Pattern of a drawn line.
     */
    public enum LineStyle {
        SOLID, DASH, DOT
    }

    /** Marker at each point of a line series. */
    public enum DotStyle {
        HIDE, DOT, RING
    }

    /** Direction of an area's colour fade. */
    public enum Direction {
        VERTICAL, HORIZONTAL
    }
}
