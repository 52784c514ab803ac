/*
 * Holds a latitude, longitude and precision, set one at a time or together through setLocation,
 * which swaps a zero precision for 500.
 */
package dortanex.tech.dsp.unfiled;

public class AdRequestLocation {

    private double latitude;

    private double longitude;

    private float precision;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getPrecision() {
        return precision;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(double latitude, double longitude, float precision) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Zero precision becomes 500: setLocation(55.7, 37.6, 0) stores 500, while setPrecision(0)
        // keeps 0.
        if (precision == 0) {
            this.precision = 500;
        } else {
            this.precision = precision;
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

}
