/*
 * A mutable holder that pairs a data value with the screen coordinates where it is drawn; the
 * no-argument constructor sets all three fields to zero.
 */
package app.plot.dot;

/**
 * 一个点在图上的数据和渲染信息
 *  
 *
 */
public class DataPoint {
    public Double value;
    public float xCoord;
    public float yCoord;

    public DataPoint() {
        value = 0.0d;
        xCoord = 0.0f;
        yCoord = 0.0f;
    }

    public DataPoint(Double value, float xCoord, float yCoord) {
        this.value = value;
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }
}
