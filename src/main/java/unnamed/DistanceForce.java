package unnamed;

/**
 * Attracts a body towards its partner.
 */
final class DistanceForce implements ForceModel {
	/**
	 * @see unnamed.ForceModel#computeForce(Body, ForceContext, VectorOps)
	 */
	public final VectorOps computeForce(final Body n, final ForceContext ctx, final VectorOps restoreTo) {
		Body partner = n.getPartner();
		// restoreTo comes back unchanged, holding whatever the caller put in it.
		if(partner == null || partner.isFixed()) {
			//There is no partner or the partner is fixed. No force is applied.
			return restoreTo;
		}
		
		VectorOps a = n.getPosition();
		VectorOps b = partner.getPosition();
		
		double dx = b.getX() - a.getX();
		double dy = b.getY() - a.getY();
		double dz = b.getZ() - a.getZ();
		double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// length is the distance beyond the partner's radius. At or below 0.001 no force is
		// applied.
		double length = distance - partner.getDiameter() * 0.5;
		
		if(length< 0.001){
			return restoreTo;
		}		

		double diameter = partner.getDiameter() * 0.5;
		// A zero radius is replaced so the division below cannot divide by zero.
		if(diameter == 0) {
			diameter = 0.001;
		}
		
		/* Attraction grows with the distance beyond the partner's radius,
		 * relative to that radius. */
		double preFactor = (length / (diameter * distance));
	
		/*
		 * Partners heavier than their diameter pull stronger.
		 */
		
		if(partner.getWeight() > partner.getDiameter())
			preFactor = preFactor*Math.sqrt( (partner.getWeight()/(diameter * 2) ));
		
		// Example: distance 10 and diameter 4 give radius 2, length 8 and preFactor 8/(2*10)=0.4.
		// The force is 0.4*(dx,dy,dz), with magnitude 4.
		restoreTo.set(dx * preFactor, dy * preFactor, dz * preFactor);

		return restoreTo;
	}
}
