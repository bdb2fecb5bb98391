package z;

/**
 * This class store relevant information about humans generated into the game.
 * Apart from standing information the most important thing is the life related with different hit zones.
 *
 */
public class HumanInfo 
{
	//the identification of the human into the kd-tree
	private int id;
	//the health values attached to humans
	private int life[];

	/**
	 * Creates a new human information.
	 */
	public HumanInfo (int objectId, int humanType)
	{
		id = objectId;
		// Six zones: 0 head, 1 body, 2 and 3 arms, 4 and 5 legs, as filled by
		// assignLifeToExtremity.
		life = new int [6];
		initLifes(humanType);
	}
	
	/**
	 * Obtain the identify of a human.
	 * @return the identifier of an object (obtain when insert the object into the kd-tree)
	 */
	public int getId()
	{
		return id;
	}
	
	/**
	 * Initialize the lifes of the zones referenced into the body of a human.
	 */
	public void initLifes(int humanCategory)
	{
		// Categories not listed change nothing, so from the constructor every zone stays at 0 and
		// any hit reports death.
		switch(humanCategory)
		{
			case AdvanceSceneObject._Human_Innocent_Type_:
				assignLifeToExtremity(1,1,1,1);
				break;
			case AdvanceSceneObject._Human_Terrorist1_Type_:
				assignLifeToExtremity(1,1,2,2);
				break;
			case AdvanceSceneObject._Human_Terrorist2_Type_:
				assignLifeToExtremity(1,2,2,2);
				break;
			case AdvanceSceneObject._Human_Terrorist3_Type_:
				assignLifeToExtremity(1,1,2,2);
				break;
			case AdvanceSceneObject._Human_FinalBoss_Type_:
				assignLifeToExtremity(4,4,4,4);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Zone order is fixed: head, body, both arms, then both legs.
	 */
	private void assignLifeToExtremity(int headLife, int bodyLife, int arms, int legs)
	{
		for (int i=0; i <6;i++)
		{
			switch(i)
			{
				case 0:{ life[i] = headLife;} //head
				break;
				case 1:{ life[i] = bodyLife;}
				break;
				case 2:
				case 3:{ life[i] = arms; }
				break;
				case 4:
				case 5:
				{ life[i] = legs; }
				break;
			}
		}
	}
	
	/**
	 * Update the information of the impact upon the human.
	 * @param impactZone the part of the human for the impact computation.
	 * @return false if the impact implies the death of the human.
	 */
	public boolean updateLife(int impactZone)
	{
		//if the shoot has hit a part which is not in the body
		if (impactZone >= life.length)
			return false;
		
		//substract one point of life.
		if (life[impactZone] > 0)
			life[impactZone]--;
		
		//the shoot implies the death.
		if (life[impactZone] <= 0)
			return false;
		
		return true;
	}
}
