// Stand-in for the copter library: one way point as the copter stores it.
package org.ligi.ufo;

public class WayPoint extends MKPosition {
    private int index, status, type, altitude, altitudeRate, speed, heading, holdTime, toleranceRadius,
            camAngle, eventChannelValue, autoTrigger;

    public WayPoint(int lat, int lon) {
        super(lat, lon);
    }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getAltitude() { return altitude; }

    public void setAltitude(int altitude) { this.altitude = altitude; }

    public int getAltitudeRate() { return altitudeRate; }

    public void setAltitudeRate(int altitudeRate) { this.altitudeRate = altitudeRate; }

    public int getSpeed() { return speed; }

    public void setSpeed(int speed) { this.speed = speed; }

    public int getHeading() { return heading; }

    public void setHeading(int heading) { this.heading = heading; }

    public int getHoldTime() { return holdTime; }

    public void setHoldTime(int holdTime) { this.holdTime = holdTime; }

    public int getToleranceRadius() { return toleranceRadius; }

    public void setToleranceRadius(int toleranceRadius) { this.toleranceRadius = toleranceRadius; }

    public int getCamAngle() { return camAngle; }

    public void setCamAngle(int camAngle) { this.camAngle = camAngle; }

    public int getEventChannelValue() { return eventChannelValue; }

    public void setEventChannelValue(int eventChannelValue) { this.eventChannelValue = eventChannelValue; }

    public int getAutoTrigger() { return autoTrigger; }

    public void setAutoTrigger(int autoTrigger) { this.autoTrigger = autoTrigger; }

    public String toHumanString() {
        return "#" + index + " type " + type + " at " + getLat() + "/" + getLon() + " alt " + altitude;
    }
}
