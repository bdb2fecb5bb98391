package z;

/*
	CLASE: CameraWaypoint
	 DESCRIPTION: This class stores a camera waypoint. Next we present the waypoint informartion that we store in this class.

    -Position: 		This is the camera position for this waypoint.
    -Heading and pitching angles: This is the heading and the picthing angles for this waypoint.
    -Time: 			This is the camera time for this waypoint.
*/

public class CameraWaypoint {

    private float x;
    private float y;
    private float z;

    private float headingAngle; //heading angle
    private float pitchAngle; //pitching angle

    private int time; //time

    /**
     * Fields are set only here and there are no setters, so a waypoint never changes after it is
     * built.
     */
    public CameraWaypoint(float newX, float newY, float newZ, float newHeading, float newPitch, int newTime) {
        x = newX;
        y = newY;
        z = newZ;

        headingAngle = newHeading;
        pitchAngle = newPitch;

        time = newTime;
    }

    public final float getX() {
		return x;
	}
	public final float getY() {
		return y;
	}

	public final float getZ() { return z; }

	public final float getHeadingAngle() {
		return headingAngle;
	}
	
	public final float getPitchingAngle() {
		return pitchAngle;
	}
	
	
	public final int getTime() {
		return time;
	}

} //ends class CameraWaypoint
