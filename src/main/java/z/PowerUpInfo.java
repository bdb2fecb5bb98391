package z;

/**
 * Information attached to a power-up billboard: the object id in the shootable pool and the hits
 * it takes before it goes.
 */
public class PowerUpInfo
{
	private int id;
	private int life;

	public PowerUpInfo(int objectId)
	{
		id = objectId;
		// One shot applies the power-up and uses it up.
		life = 1;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Takes one hit. Returns false once the life has run out.
	 */
	public boolean updateLife()
	{
		if (life > 0)
			life--;

		return life > 0;
	}
}
