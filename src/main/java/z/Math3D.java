package z;

import java.util.Random;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public class Math3D 
{	
	
	public static final int MAX_ITERATIONS = 100;
	public static final double TOLERANCE = 1e-9D;
	public static final float kPi = 3.1415926535898f;
	public static final float DEG_TO_RAD = 0.017453292F;
	public static final float RAD_TO_DEG = 57.29578F;
	public static final float k2Pi = 6.2831855F;
	public static final float kPiOver2 = 1.5707964F;
	public static final float k1OverPi = 0.31830987F;
	public static final float k1Over2Pi = 0.15915494F;
	private static Random rnd = new Random(System.currentTimeMillis());
	public static final int HALF_RAND = 0x7FFFFFFF / 2;
	
	public static final float RandomNum( )
	{
		// rn lies in [0, MAX_VALUE - 1], which maps to about [-1, 1).
		int rn =rnd.nextInt(Integer.MAX_VALUE);	
		return (float)(rn - HALF_RAND) / ( (float) Integer.MAX_VALUE / 2.0f );
	}
	
	public static final int getRandNumber(int min, int max)
	{
		int r = Math.abs(rnd.nextInt());
		// Both bounds are included: (43,47) gives r % 5 + 43. Requires max >= min.
		return (r % ((max + 1) -min)) +min;
	}
	// returns the direction associated with rotation (phi, theta)
    // intended to be used to convert euler angles to direction
	public static final Vector3D rotationToDirection(float phi, float theta)
	{
	// The result has unit length, since x² + z² = cos²phi and y² = sin²phi; (0,0) gives (0,0,1).
	float x = (float)(-Math.sin(theta) * Math.cos(phi));

	float y = (float)Math.sin(phi);

	float z = (float)(Math.cos(phi) * Math.cos(theta));

    return new Vector3D( x, y, z );
	}
	
	/**
	 * Matrices are flat row-major arrays. The result is m1_rows by m2_columns; it is null when the
	 * inner sizes differ.
	 */
	public static final float[] multiplyMatrices (float[] m1, float[] m2, int m1_rows, int m1_columns, int m2_rows, int m2_columns)
	{
		if(m1_columns != m2_rows)
		{
			System.out.println("We cannot multiply the matrices passed as argument");
			return null;
		}
		else
		{
			//build the result matrix
			int m3_rows = m1_rows;
			int m3_columns = m2_columns;
			float[] m3 = new float[m3_rows*m3_columns];
			//clean the matrix value
			for (int w=0; w < m3.length; w++)
			{
				m3[w] = 0.0f;
			}
			//multiplying algorithm
			for (int i=0; i < m3_rows; i++)
			{
				for (int j=0; j < m3_columns; j++)
				{
					for (int k=0; k < m1_columns; k++)
					{
						m3[i*m3_columns+j] += m1[i*m1_columns+k]*m2[k*m2_columns+j];
					}
				}
			}
			return m3;
		}
		
	}
	
	/**
     *   @description  ensures theta (radians) is between PI and -PI
     *   @return       number between PI and -PI
     */
	public static final float wrapPi( float theta )
	{
	    // Shift by pi, remove whole turns, shift back, giving [-pi, pi); 4 becomes about -2.283.
	    theta += kPi;
	     		 
	    theta -= Math.floor( theta * k1Over2Pi ) * k2Pi;
	      
		theta -= kPi;
	    return theta;
	}
	
	public static boolean pointInsideEllipse(int x, int y, int h, int k, int a, int b)	
	{
		//point of the ellipse (x,y)
		//center of the ellipse (h,k)
		//semiaxis of the ellipse (a,b)
		double coef1 = pow(x - h,2)/pow(a,2);
		double coef2 = pow(y - k,2)/pow(b,2);
		if (coef1 + coef2 <= 1)
			return true;
		else
			return false;
	}
	
	public static boolean pointInBorderCircle(int x, int y, int h, int k, int radius)	
	{
		//point to test (x,y)
		//center of the circle (h,k)
		double gap = 0.09;
		double coef1 = pow(x - h,2)/pow(radius,2);
		double coef2 = pow(y - k,2)/pow(radius,2);
		if (coef1 + coef2 <= 1 && (coef1+coef2) >= (1-gap))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Squaring loop takes about log2|y| steps; negative exponents divide instead; y = 0 returns 1.
	 */
	public static final double pow(double x, int y) {
		double result = 1.0F;
		if (y >= 0) {
			while (true) {
				if ((y & 1) != 0)
					result *= x;
				if ((y >>= 1) == 0)
					break;
				x *= x;
			}
		} else {
			y = -y;
			while (true) {
				if ((y & 1) != 0)
					result /= x;
				if ((y >>= 1) == 0)
					break;
				x *= x;
			}
		}
		return result;
	}
	
	/**
	 * Taylor series stops when a term adds at most 1e-6. A negative input is computed as
	 * 1/exp(|x|), so all terms are positive.
	 */
	public static final double exp (float x)
	{
		int count;
		double eps = 1E-6;
		double oldval;
		double newval;
		double num;
		double denom;
		boolean reciprocal = false;
		double xlocal;
		
		
		xlocal = Math.abs(x);
		if(x < 0)
			reciprocal = true;
		
		if(x == 0)
			return 1.0;
		else if (x == 1)
			return 2.718281828459045;
		else{
			count = 1;
			oldval = 1;
			num = xlocal;
			denom = 1;
			newval = oldval + num/denom;
			
			while(Math.abs(newval - oldval) > eps){
				oldval = newval;
				num*= xlocal;
				count ++;
				denom *= count;
				newval = oldval + num/denom;
			}
			
			if(reciprocal)
				newval = 1/newval;
		}//end else
	return newval;
	}
	
	/**
	 * Uses ln x = 2·atanh((x-1)/(x+1)); x = 3 gives t = 0.5. Inputs of 0 or less are returned
	 * unchanged. Convergence slows as x moves away from 1.
	 */
	public static final double log(double x){
		double oldval;
		double newval;
		int count;
		double xlocal;
		double xlocalsqr;
		double factor;
		double eps = 1E-6;
		
		if(x <= 0){
			System.out.println("Argument incorret");
			return x;
		}
		else if (x == 1.0)
			return 0.0;
		else if(x == 2.718281828459045)
			return 1.0;
		else{
			xlocal = (x-1)/(x+1);
			count = 1;
			oldval = xlocal;
			xlocalsqr = pow(xlocal, 2);
			factor = xlocal * xlocalsqr;
			newval = oldval + factor/(1.0*(2*count+1));	
		
			while(Math.abs(newval-oldval) > eps){
				oldval = newval;
				count ++;
				factor *= xlocalsqr;
				newval = oldval + factor/(1.0*(2*count+1));
			}//end while
			newval = 2*newval;
		}//end else		
	return newval;
	}
	
	public static final double log(int radix, double x){
		
		
		if(radix <= 0 | x <= 0){
			System.out.println("Incorrect parameters");
			return x;
		} else
			return( (log(x))/(log(1.0*radix)));
	}
	
	//for solving X^nthRoot = value. The function is = X^nthRoot - value
	public static final double newtonRaphsonRF(int nthRoot, float value){
		double fValue;
		double x0;
		// Starts at value/2 and stops when a step is at most 1e-9 or after 100 iterations.
		// sqrt(9): 4.5, then 3.25, and so on toward 3. The root of 0 is 0.
		if(value == 0)
			return 0;
		double x1 = 0.5*value;
		double dFdX;
		
		for(int i=0;i<MAX_ITERATIONS;i++){
			x0 = x1;
			fValue = pow(x0,nthRoot) - value;
			dFdX = nthRoot*pow(x0, nthRoot-1);
			x1 = x0 - fValue/dFdX; 
			
			if(Math.abs(x1-x0) <= TOLERANCE)
				return x1;
		}
		return x1;
	}
	
	public static final double sqrt(float value){
		
		return (newtonRaphsonRF(2,value));
	}
	
	/**
	 * Sets 8 bits from the highest down, giving floor(sqrt(x)) for x below 65536 and 255 above;
	 * 200 gives 14.
	 */
	public static final int integerSquareRooting(int x){
		
		int y = 0;
		int base = 0x80; //128 = 2^7
		for(int i=1;i<=8;i++){
			y += base;
			if((y*y) > x)
				y -= base;
			base = base>> 1;
		}	
	return y;
	}
	
	
	/*
	 * Obtains a linear interpolation for integers
	 * @param startV value showing the start of the interpolation
	 * @param endV value indicating the end of the interpolation
	 * @param coef parameter 0..1 that will guide the results to the startV if 0 or endV if 1.
	 */
	public static int linearInterpolation (int startV, int endV, float coef)
	{
		if (coef <= 0)
			return startV;
		else if (coef >= 1)
			return endV;
		// The cast truncates: (0, 24, 0.375) gives 9. coef is clamped to [0, 1].
		return (int)(startV + coef*(endV - startV));
	}
	
	/*
	 * Obtains a linear interpolation for floats
	 * @param startV value showing the start of the interpolation
	 * @param endV value indicating the end of the interpolation
	 * @param coef parameter 0..1 that will guide the results to the startV if 0 or endV if 1.
	 */
	public static float linearInterpolation (float startV, float endV, float coef)
	{
		if (coef <= 0)
			return startV;
		else if (coef >= 1)
			return endV;
		return startV + coef*(endV - startV);
	}
	
	/**
	 * transform a 3D point into a 2D point.
	 * @param point3D an array which contains the value of the 3D point
	 * @param cam the camera
	 * @param modelView the transformation of the model related with the point.
	 * @return an array of two elements containing the 2D coordinates.
	 */
	public static int[] point3Dto2D (float[] point3D, Camera cam, Transform modelView)
	{
		// point3D needs four elements (x, y, z, w) and is overwritten with clip coordinates. The
		// inverse of modelView serves as the view. The viewport is fixed at 240x224 with y
		// flipped, so NDC (0,0) maps to (120,112).
		int[] points2D = new int[2];
		//Have the projection 3D->2D
		//reset the transformation of the model (we only get its relative transformation)
		Transform model = new Transform(modelView);
		model.invert();
		Transform t = new Transform();
		cam.getProjection(t);
		t.postMultiply(model);
		//obtain the proyection
		t.transform(point3D);
		//perspective division
		float w = 1.0f/point3D[3];
		float xNDC = point3D[0]*w;
		float yNDC = point3D[1]*w;
		//Apply the viewport transformation
		points2D[0] = (int)((0.5f*xNDC*240.0f) + 120);
		points2D[1] = (int)((-0.5f*yNDC*224.0f) + 112);
		
		return points2D; 
	}
}
