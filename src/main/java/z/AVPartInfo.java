package z;

public class AVPartInfo
{
	// Attributes
	private int rootId; //id de la mesh al que pertenece	
	private int weaponIndex;
	private float coef; //coeficiente de eliminacion con respecto a la vida. 
	
	private int extremity; //tipo de extremidad
	
	private int life;
	
	private int maxHits; //numero maximo de impactos que aguanta la parte.
	
	// Operations
	public AVPartInfo(int id, int limbType, int initialLife, int index)
	{
		rootId = id;
		extremity = limbType;
		weaponIndex = index;
		initLifes(initialLife);
	}
	
	public int getId(){return rootId;}
	
	public int getWeaponIndex(){return weaponIndex;}
	
	/**
	 * Sets the starting life and the hit maximum to the same value, so coef is back to 1.
	 */
	public void initLifes(int lifeValue){life = lifeValue; maxHits = lifeValue; coef = 1;}
	
	public float getCoef(){return coef;}
	
	public int getExtremityType(){return extremity;}
	
	public boolean updateLife(){
		if(life > 0) {
			life --;
			// coef is the fraction of hits left. For example, with maxHits 4, one hit gives 3/4 =
			// 0.75. When life is 0 this line is skipped, so maxHits 0 never divides.
			coef = life *1.0f / (maxHits * 1.0f);
		}//si cae vida, cambio el coef.
		
		// Returns false whenever life is 0, including calls made after it already reached 0.
		if(life == 0) return false;
		
		//salida true si sigue estando viva y false si es trozo
		return true;
	}
	
} //ends class AVPartInfo
