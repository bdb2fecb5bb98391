/*
 * Computes trigonometric, hyperbolic, exponential and logarithmic values by CORDIC shift-and-add
 * iteration on an (x, y, z) vector. cordit1 runs circular steps with ATAN_TABLE, cordit2
 * hyperbolic steps with ATAN_H_TABLE, and cordit0 linear steps used for division. A negative
 * vecmode selects rotation, driving z to zero; a vecmode of 0 selects vectoring, driving y to zero
 * and gathering the angle in z. Public functions seed the vector, run one routine and read a
 * component; angles are in degrees, as the 90 and 180 offsets in asinCordic and acosCordic show.
 */
package z;

public class Cordic {
    public static final byte X = 0;
    public static final byte Y = 1;
    public static final byte Z = 2;

    public static final int MAXBITS = 21;

    public static final double[] ATAN_TABLE = {45.0, 26.56505, 14.03624,
                                         7.125016, 3.576334, 1.789911,
                                         0.8951737, 0.4476142, 0.2238105,
                                         0.1119057, 0.05595289, 0.02797645,
                                         0.01398823, 0.006994114, 0.003497057,
                                         0.001748528, 0.0008742642, 0.0004371321,
                                         0.0002185661, 0.000109283, 0.00005464151};

    public static final double[] ATAN_H_TABLE = {0.5493061, 0.2554128,
                                         0.1256572, 0.06258157, 0.03126018,
                                         0.01562627, 0.007812659, 0.00390627,
                                         0.001953127, 0.0009765628, 0.0004882813,
                                         0.0002441406, 0.0001220703, 0.00006103516,
                                         0.00003051758, 0.00001525879, 0.000007629395,
                                         0.000003814697, 0.000001907349, 0.0000009536743,
                                         0.0000004768372};

    /**
     * Static fields initialize in textual order, so the tables must stay declared above these;
     * each gain is measured by a zero-angle rotation from x = 1, and starting x at its inverse
     * cancels that growth.
     */
    public static final double INVGAIN2 = 1.0 / gain2Cordic();
    public static final double INVGAIN1 = 1.0 / gain1Cordic();


    private static final void cordit1(double[] vector, double vecmode)
    {
       double t = 1.0;
       double x = vector[0];
       double y = vector[1];
       double z = vector[2];

       for(int i = 0; i < MAXBITS; i ++)
       {
          double x1;
          // In rotation mode a non-negative z turns the vector positively and subtracts the step
          // angle; in vectoring mode a negative y does the same, pushing y toward zero.
          if(((vecmode >= 0.0) && (y < vecmode)) || ((vecmode < 0.0) && (z >= 0.0)))
          {
             x1 = x - y * t;
             y = y + x * t;
             z = z - ATAN_TABLE[i];
          }
          else
          {
             x1 = x + y * t;
             y = y - x * t;
             z = z + ATAN_TABLE[i];
          }

          x = x1;
          t /= 2.0;
       }

       vector[X]=x;
       vector[Y]=y;
       vector[Z]=z;
    }


    private static final void cordit2(double[] vector, double vecmode)
    {
       // ATAN_H_TABLE's first entry pairs with t = 0.5, so hyperbolic steps start at one half
       // rather than one.
       double t = 0.5;
       double x = vector[0];
       double y = vector[1];
       double z = vector[2];
       int k = 3;

       for(int i = 0; i < MAXBITS; i ++)
       {
          for(int j = 0; j < 2; j ++)
          {

             double x1;
             if(((vecmode >= 0.0) && (y < 0.0)) || ((vecmode < 0.0) && (z >= 0.0)))
             {
                x1 = x + y * t;
                y = y + x * t;
                z = z - ATAN_H_TABLE[i];
             }
             else
             {
                x1 = x - y * t;
                y = y - x * t;
                z = z + ATAN_H_TABLE[i];
             }

             x = x1;

             // cada cuatro pasos se repite la iteración
             if(k != 0)
             {
                // Traced from k = 3, iterations 0 to 2 run one step each and iteration 3 runs two;
                // k then cycles so iterations 6, 9, 12 and so on also run twice.
                k --;
                break;
             }

             k = 3;
          }

          t /= 2.0;
       }

       vector[X]=x;
       vector[Y]=y;
       vector[Z]=z;
    }


    private static final void cordit0(double[] vector, double vecmode)
    {
       double t = 1.0;
       double x = vector[0];
       double y = vector[1];
       double z = vector[2];

       for(int i = 0; i < MAXBITS; i ++)
       {
          // x never changes here; in vectoring mode z gathers the quotient y / x one binary digit
          // per step.
          if(((vecmode >= 0.0) && (y < 0.0)) || ((vecmode < 0.0) && (z >= 0.0)))
          {
             y = y + x * t;
             z = z - t;
          }
          else
          {
             y = y - x * t;
             z = z + t;
          }

          t /= 2.0;
       }

       vector[X]=x;
       vector[Y]=y;
       vector[Z]=z;
    }


    private static final double divCordic(double a, double b)
    {
       double[] vector = new double[3];

       vector[0]=b;
       vector[1]=a;
       vector[2]=0;

       // With t starting at 1 and halving, z can reach at most the sum of the steps, just under 2
       // in size, so the quotient converges only while a / b stays within that bound.
       cordit0(vector, 0.0);
       System.out.println("El resultado de dividir " + a + " entre " + b + " es : " + vector[2]);
       return vector[2];
    }

    private static final double gain1Cordic()
    {
       double[] vector = new double[3];

       vector[0]=1.0;
       vector[1]=0;
       vector[2]=0;

       cordit1(vector, -1.0);
       return vector[0];
    }


    public static final double atanCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=1.0;
       vector[1]=a;
       vector[2]=0;

       // Vectoring from (1, a) drives y to zero while z collects the angle whose tangent is a.
       cordit1(vector, 0.0);
       return vector[2];
    }


    public static final double sincosCordic(double a, double[] cosp)
    {
       double[] vector = new double[3];

       // Prescaling x by INVGAIN1 makes a rotation by a from (INVGAIN1, 0) end at (cos a, sin a).
       vector[0]=INVGAIN1;
       vector[1]=0;
       vector[2]=a;

       cordit1(vector, -1.0);
       cosp[0]=vector[0];
       return vector[1];
    }

    public static final double sinCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=INVGAIN1;
       vector[1]=0;
       vector[2]=a;

       cordit1(vector, -1.0);
       return vector[1];
    }

    public static final double cosCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=INVGAIN1;
       vector[1]=0;
       vector[2]=a;

       cordit1(vector, -1.0);
       return vector[0];
    }

    public static final double tanCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=INVGAIN1;
       vector[1]=0;
       vector[2]=a;

       cordit1(vector, -1.0);
       return divCordic(vector[1], vector[0]);
    }


    public static final double asinCordic(double a)
    {
       // Out-of-range input is printed and returned unchanged instead of an angle.
       if(Math.abs(a) > 1.0)
       {
    	  System.out.println("Out of range parameter passed to asinCordic");
          return a;
       }

       // Near plus or minus 1, a / sqrt(1 - a²) grows without bound, so the complementary form
       // keeps the atan argument small: a = 0.95 gives 0.312 / 0.95 ≈ 0.329 instead of about 3.04.
       if(Math.abs(a) < 0.9)
          return atanCordic(a / Math3D.sqrt((float)(1.0 - a * a)));

       if(a > 0.0)
          return 90.0 - atanCordic(Math3D.sqrt((float)(1.0 - a * a)) / a);
       else
          return -90.0 - atanCordic(Math3D.sqrt((float)(1.0 - a * a)) / a);
    }


    public static final double acosCordic(double a)
    {
       if(Math.abs(a) > 1.0)
       {
    	  System.out.println("Out of range parameter passed to acosCordic");
          return a;
       }

       // Near plus or minus 1 the ratio sqrt(1 - a²) / a stays small; for negative a the atan is
       // negative, so adding 180 lands between 90 and 180. a = 0 gives 90 - atan(0) = 90.
       if(Math.abs(a) > 0.9)
       {
          if(a > 0.0)
             return atanCordic(Math3D.sqrt((float)(1.0 - a * a)) / a);
          else
             return 180.0 + atanCordic(Math3D.sqrt((float)(1.0 - a * a)) / a);
       }
       else
       {
          return 90.0 - atanCordic(a / Math3D.sqrt((float)(1.0 - a * a)));
       }
    }

    private static final double gain2Cordic()
    {
       double[] vector = new double[3];

       vector[0]=1.0;
       vector[1]=0;
       vector[2]=0;

       cordit2(vector, -1.0);
       return vector[0];
    }


    public static final double sinhcoshCordic(double a, double[] coshp)
    {
       double[] vector = new double[3];

       // Rotation from (INVGAIN2, 0) by a ends at (cosh a, sinh a).
       vector[0]=INVGAIN2;
       vector[1]=0;
       vector[2]=a;

       cordit2(vector, -1.0);
       coshp[0]=vector[0];
       return vector[1];
    }


    public static final double tanhCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=INVGAIN2;
       vector[1]=0;
       vector[2]=a;

       cordit2(vector, -1.0);
       return divCordic(vector[1],vector[0]);
    }


    public static final double atanhCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=1.0;
       vector[1]=a;
       vector[2]=0;

       cordit2(vector, 0.0);
       return vector[2];
    }


    public static final double logCordic(double a)
    {
       double[] vector = new double[3];


       // Uses ln a = 2 atanh((a - 1) / (a + 1)); vectoring from (a + 1, a - 1) gathers that atanh
       // in z.
       vector[0]=a + 1.0;
       vector[1]=a - 1.0;
       vector[2]=0;

       cordit2(vector, 0.0);
       return 2.0 * vector[2];
    }


    public static final double expCordic(double a)
    {
       double[] vector = new double[3];

       vector[0]=INVGAIN2;
       vector[1]=0;
       vector[2]=a;

       cordit2(vector, -1.0);
       // e to the a equals cosh a plus sinh a.
       return vector[1] + vector[0];
    }



}
