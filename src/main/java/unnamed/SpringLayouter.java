/*
 * doLayout splits nodes into groups and top-level nodes by their parent, gives each node without
 * members a Particle, and records springs for edges and for chains of group members. simulate then
 * moves the particles in 3D, separate pushes apart the nodes of each level bottom-up, and the
 * particles' x and y become node centers before group boxes are written and edge paths reset.
 * members, particleOf, graph and progress are shared by these steps and set anew by each doLayout
 * call.
 */
package unnamed;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Force directed layout. The nodes start at random places in 3D-space; each edge draws its ends
 * together up to its preferred length, all nodes push each other away, and a damping force flattens
 * the z axis as the run goes on. Afterwards nodes that stand closer than the minimal distance, or
 * overlap when that is not allowed, are pushed apart, groups enclose their members, and the edges
 * run straight.
 */
public final class SpringLayouter implements LayoutAlgorithm {
	/**
	 * Key of the data that tells for each node whether it is placed anew (true) or keeps its place
	 * (false). Nodes without a value, such as a hub that the caller adds, are placed.
	 */
	public static final Object AFFECTED_NODES_KEY = "SpringLayouter#AFFECTED_NODES_KEY";

	private static final int ITERATIONS = 300;
	private static final double DEFAULT_EDGE_LENGTH = 80.0;
	private static final double REPULSION = 0.1;

	private boolean deterministic = false;
	private boolean nodeSizeAware = true;
	private double minimalNodeDistance = 10.0;
	private boolean nodeOverlapsAllowed = true;
	private final ForceModel attraction = new DistanceForce();
	private final ForceModel damping = new ScaledDampingForce();
	private AbstractGeometryHelper graph;
	/** The members of each group that has any, and the placed body of each other node. */
	private Map members;
	private Map particleOf;
	/**
	 * progress runs from 0 to 1 over the iterations and reaches the force models through context.
	 */
	private double progress;
	private final ForceContext context = new ForceContext() {
		public double getProgress() {
			return progress;
		}
	};

	/**
	 * With true the same graph is always laid out the same way.
	 */
	public final void setDeterministic(boolean deterministic) {
		this.deterministic = deterministic;
	}

	/**
	 * With true the sizes of the nodes count in the forces between them.
	 */
	public final void setNodeSizeAware(boolean nodeSizeAware) {
		this.nodeSizeAware = nodeSizeAware;
	}

	/**
	 * The least distance between two nodes: between their borders where overlaps are not allowed,
	 * else between their centers.
	 */
	public final void setMinimalNodeDistance(double distance) {
		this.minimalNodeDistance = distance;
	}

	public final void setNodeOverlapsAllowed(boolean allowed) {
		this.nodeOverlapsAllowed = allowed;
	}

	public final void doLayout(AbstractGeometryHelper graph) {
		this.graph = graph;
		DataMap affected = graph.getDataProvider(AFFECTED_NODES_KEY);
		DataMap parents = graph.getDataProvider(LabelTracker.PARENT_ID_KEY);
		members = new IdentityHashMap();
		List top = new ArrayList();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Object parent = parents == null ? null : parents.get(nc.node());
			// A node naming itself as parent, or having a non-node parent or none, stays
			// top-level.
			if (parent instanceof Node2 && parent != nc.node()) {
				((List) members.computeIfAbsent(parent, k -> new ArrayList())).add(nc.node());
			} else {
				top.add(nc.node());
			}
		}
		// Groups with members are not placed themselves; they enclose their members at the end.
		List particles = new ArrayList();
		particleOf = new IdentityHashMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node2 n = nc.node();
			if (!members.containsKey(n)) {
				// A node is fixed only when the affected map exists and holds false for it.
				Particle p = new Particle(n, graph, affected != null && affected.get(n) != null && !affected.getBool(n));
				particles.add(p);
				particleOf.put(n, p);
			}
		}
		List springs = new ArrayList();
		DataMap lengths = graph.getDataProvider(EdgeLengthKeys.PREFERRED_LENGTH_KEY);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			// A preferred length of 0 or less, or no length map, gives 80.
			int length = lengths == null ? 0 : lengths.getInt(ec.edge());
			// An edge touching a group with members finds no particle there and adds no spring.
			tie(springs, (Particle) particleOf.get(ec.edge().source()), (Particle) particleOf.get(ec.edge().target()),
					length > 0 ? length : DEFAULT_EDGE_LENGTH);
		}
		// The members of a group are tied together in a row, so that they gather.
		for (Object group : members.keySet()) {
			// Nested groups are flattened, so the chain runs through all leaves under the group.
			List leaves = leaves(group);
			for (int i = 1; i < leaves.size(); i++) {
				tie(springs, (Particle) leaves.get(i - 1), (Particle) leaves.get(i), DEFAULT_EDGE_LENGTH);
			}
		}
		simulate(particles, springs);
		separate(top);
		for (Object o : particles) {
			Particle p = (Particle) o;
			graph.setNodeCenterXY(p.node, p.position.getX(), p.position.getY());
		}
		for (Object n : top) {
			if (members.containsKey(n)) {
				double[] box = box(n);
				graph.setNodeLocation((Node2) n, box[0], box[1]);
				graph.setNodeSize((Node2) n, box[2] - box[0], box[3] - box[1]);
			}
		}
		PathTool.resetPaths(graph);
	}

	/**
	 * Adds a spring between two nodes, long enough for the preferred length between their
	 * borders.
	 */
	private static void tie(List springs, Particle a, Particle b, double length) {
		// A missing or identical end adds nothing, so self loops and edges to groups get no
		// spring.
		if (a != null && b != null && a != b) {
			springs.add(new Particle[] { a, b });
			// E.g. a 40 by 20 node (diameter 30) and a 30 by 30 node (diameter 30) with length 80
			// want centers 110 apart; weight counts each particle's springs.
			springs.add(Double.valueOf(length + (a.getDiameter() + b.getDiameter()) / 2.0));
			a.weight++;
			b.weight++;
		}
	}

	/**
	 * The nodes that are placed for a node: itself, or for a group all those within it.
	 */
	private List leaves(Object node) {
		List leaves = new ArrayList();
		if (members.containsKey(node)) {
			for (Object member : (List) members.get(node)) {
				leaves.addAll(leaves(member));
			}
		} else {
			leaves.add(particleOf.get(node));
		}
		return leaves;
	}

	/**
	 * Runs the forces. The nodes to place start at random places, spread wider the more nodes
	 * there are, and move at most a distance that falls as the run goes on.
	 */
	private void simulate(List particles, List springs) {
		Random random = deterministic ? new Random(0L) : new Random();
		// E.g. 15 particles give a side of 80 times 4, 320; fixed particles keep their centers and
		// z 0.
		double side = DEFAULT_EDGE_LENGTH * Math.sqrt(particles.size() + 1.0);
		for (Object o : particles) {
			Particle p = (Particle) o;
			if (!p.fixed) {
				// Free particles take x and y in [0, side) and z in [-side/2, side/2).
				p.position.set(random.nextDouble() * side, random.nextDouble() * side, (random.nextDouble() - 0.5) * side);
			}
		}
		Vector3 force = new Vector3();
		for (int it = 0; it < ITERATIONS; it++) {
			// progress reaches 1 on the last iteration, when the limit is 1 and the z move keeps
			// only the damping part.
			progress = it / (double) (ITERATIONS - 1);
			for (Object o : particles) {
				((Particle) o).move.reset();
			}
			for (int i = 0; i < particles.size(); i++) {
				Particle a = (Particle) particles.get(i);
				for (int j = i + 1; j < particles.size(); j++) {
					repel(a, (Particle) particles.get(j), i);
				}
			}
			// springs alternates a pair of ends and its length, hence the step of 2.
			for (int i = 0; i < springs.size(); i += 2) {
				Particle[] ends = (Particle[]) springs.get(i);
				double length = ((Double) springs.get(i + 1)).doubleValue();
				for (int k = 0; k < 2; k++) {
					Particle p = ends[k];
					// partner is set only around the computeForce call, so the attraction model
					// sees this spring's far end and its length.
					p.partner = new EdgeEnd(ends[1 - k], length);
					force.reset();
					attraction.computeForce(p, context, force);
					force.scale(length / 4.0);
					p.move.add(force);
					p.partner = null;
				}
			}
			// The step limit falls linearly from 81 at the start to 1 at the end.
			double limit = DEFAULT_EDGE_LENGTH * (1.0 - progress) + 1.0;
			for (Object o : particles) {
				Particle p = (Particle) o;
				// Fixed particles collect moves like the rest but never apply them.
				if (p.fixed) {
					continue;
				}
				force.reset();
				damping.computeForce(p, context, force);
				// Only the z part of the damping force is used, and the old z move fades as
				// progress grows.
				p.move.setZ(p.move.getZ() * (1.0 - progress) + force.getZ());
				double length = p.move.length();
				// Longer moves are scaled down to exactly the limit, keeping their direction.
				if (length > limit) {
					p.move.scale(limit / length);
				}
				p.position.add(p.move);
			}
		}
	}

	/**
	 * Pushes two nodes apart, the more the closer they are; coinciding nodes part along a direction
	 * given by the index of the first.
	 */
	private void repel(Particle a, Particle b, int index) {
		double dx = a.position.getX() - b.position.getX();
		double dy = a.position.getY() - b.position.getY();
		double dz = a.position.getZ() - b.position.getZ();
		double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (d == 0.0) {
			// Coinciding particles part along (cos index, sin index) in the plane, as if 1 apart.
			dx = Math.cos(index);
			dy = Math.sin(index);
			d = 1.0;
		}
		double gap = Math.max(1.0, d - (a.getDiameter() + b.getDiameter()) / 2.0);
		// The push has size 640 / gap along the line between centers: centers 100 apart with
		// diameters 30 each leave a gap of 70 and push about 9.1; gap is at least 1, so overlap
		// caps it at 640.
		double f = REPULSION * DEFAULT_EDGE_LENGTH * DEFAULT_EDGE_LENGTH / gap / d;
		a.move.addComponents(dx * f, dy * f, dz * f);
		b.move.addComponents(-dx * f, -dy * f, -dz * f);
	}

	/**
	 * Pushes apart, along one axis, the nodes of one level that stand closer than the minimal
	 * distance, until none does or the passes run out. The members of each group are spread first,
	 * then the group moves as a whole. Fixed nodes, and groups that hold one, stay where they are.
	 */
	private void separate(List nodes) {
		// Members of each group are spread first, so the group's box used at this level already
		// holds its spread members.
		for (Object n : nodes) {
			if (members.containsKey(n)) {
				separate((List) members.get(n));
			}
		}
		boolean moved = true;
		// Each pass tries every pair; it ends when a pass moves nothing or after 1000 passes.
		for (int pass = 0; moved && pass < 1000; pass++) {
			moved = false;
			for (int i = 0; i < nodes.size(); i++) {
				for (int j = i + 1; j < nodes.size(); j++) {
					moved |= spread(nodes.get(i), nodes.get(j), i);
				}
			}
		}
	}

	/**
	 * Moves two nodes apart where they stand too close: by their centers where overlaps are
	 * allowed, else by their boxes along the axis where they overlap least.
	 */
	private boolean spread(Object a, Object b, int index) {
		double[] r = box(a);
		double[] s = box(b);
		double dx = (s[0] + s[2] - r[0] - r[2]) / 2.0;
		double dy = (s[1] + s[3] - r[1] - r[3]) / 2.0;
		if (nodeOverlapsAllowed) {
			double d = Math.sqrt(dx * dx + dy * dy);
			if (d >= minimalNodeDistance) {
				return false;
			}
			// E.g. minimal distance 10 and centers 4 apart give a push of just over 6, split 3 and
			// 3 by shift when neither is fixed.
			double push = minimalNodeDistance - d + 1e-6;
			if (d == 0.0) {
				dx = Math.cos(index);
				dy = Math.sin(index);
				d = 1.0;
			}
			return shift(a, b, dx / d * push, dy / d * push);
		}
		// The overlap is how far half the two extents plus the distance exceed the center gap:
		// widths 40 and 40, distance 10 and dx 30 give 20.
		double overlapX = (r[2] - r[0] + s[2] - s[0]) / 2.0 + minimalNodeDistance - Math.abs(dx);
		double overlapY = (r[3] - r[1] + s[3] - s[1]) / 2.0 + minimalNodeDistance - Math.abs(dy);
		if (overlapX <= 0.0 || overlapY <= 0.0) {
			return false;
		}
		// Moving along the axis with less overlap moves the nodes least.
		if (overlapX <= overlapY) {
			// A dx of 0 counts as positive, so b goes right.
			return shift(a, b, (dx < 0.0 ? -1.0 : 1.0) * (overlapX + 1e-6), 0.0);
		}
		return shift(a, b, 0.0, (dy < 0.0 ? -1.0 : 1.0) * (overlapY + 1e-6));
	}

	/**
	 * Moves b by (dx, dy) away from a, shared between the two unless one is fixed.
	 */
	private boolean shift(Object a, Object b, double dx, double dy) {
		List la = leaves(a);
		List lb = leaves(b);
		boolean fa = fixed(la);
		boolean fb = fixed(lb);
		// Two fixed sides report no move, so they never keep the passes going.
		if (fa && fb) {
			return false;
		}
		// share is a's part of the move: 0 when a is fixed, 1 when b is, else half each.
		double share = fa ? 0.0 : fb ? 1.0 : 0.5;
		// All leaves of a group move, and group boxes come from leaves, so the group moves with
		// them.
		for (Object p : la) {
			((Particle) p).position.addComponents(-dx * share, -dy * share, 0.0);
		}
		for (Object p : lb) {
			((Particle) p).position.addComponents(dx * (1.0 - share), dy * (1.0 - share), 0.0);
		}
		return true;
	}

	private static boolean fixed(List leaves) {
		for (Object p : leaves) {
			if (((Particle) p).fixed) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The box {x1, y1, x2, y2} of a node as placed now; for a group the box around its members
	 * widened by its insets, which is also where the group goes.
	 */
	private double[] box(Object node) {
		if (!members.containsKey(node)) {
			Particle p = (Particle) particleOf.get(node);
			return new double[] { p.position.getX() - p.width / 2.0, p.position.getY() - p.height / 2.0,
					p.position.getX() + p.width / 2.0, p.position.getY() + p.height / 2.0 };
		}
		// Members lists are never empty, so these start values are always replaced.
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Object member : (List) members.get(node)) {
			double[] r = box(member);
			box[0] = Math.min(box[0], r[0]);
			box[1] = Math.min(box[1], r[1]);
			box[2] = Math.max(box[2], r[2]);
			box[3] = Math.max(box[3], r[3]);
			if (members.containsKey(member)) {
				// Nested groups get their location and size here, as a side effect of computing
				// the outer box.
				graph.setNodeLocation((Node2) member, r[0], r[1]);
				graph.setNodeSize((Node2) member, r[2] - r[0], r[3] - r[1]);
			}
		}
		DataMap insets = graph.getDataProvider(LayoutMarkerKeys.INSETS_KEY);
		Object value = insets == null ? null : insets.get(node);
		// A missing map, a missing value or a value that is not Insets gives no margin.
		Insets in = value instanceof Insets ? (Insets) value : new Insets(0, 0, 0, 0);
		return new double[] { box[0] - in.left, box[1] - in.top, box[2] + in.right, box[3] + in.bottom };
	}

	/**
	 * A node during the run: its center in 3D-space and the move that the forces give it.
	 */
	private final class Particle implements Body {
		final Node2 node;
		final Vector3 position = new Vector3();
		final Vector3 move = new Vector3();
		final double width;
		final double height;
		final boolean fixed;
		double weight;
		Body partner;

		Particle(Node2 node, AbstractGeometryHelper graph, boolean fixed) {
			this.node = node;
			this.width = graph.getNodeWidth(node);
			this.height = graph.getNodeHeight(node);
			this.fixed = fixed;
			position.set(graph.getNodeCenterX(node), graph.getNodeCenterY(node), 0.0);
		}

		public VectorOps getPosition() {
			return position;
		}

		public Body getPartner() {
			return partner;
		}

		public double getDiameter() {
			// Without size awareness diameters are 0, so springs keep the bare length and
			// repulsion counts from centers.
			return nodeSizeAware ? (width + height) / 2.0 : 0.0;
		}

		public double getWeight() {
			return weight;
		}

		public boolean isFixed() {
			return fixed;
		}

		public boolean isDamped() {
			return true;
		}
	}

	/**
	 * The far end of an edge, seen from the node at its near end: the node there, reached at the
	 * preferred distance between the two centers. It draws the near node whether or not the node
	 * there may move.
	 */
	private static final class EdgeEnd implements Body {
		private final Particle node;
		private final double reach;

		EdgeEnd(Particle node, double reach) {
			this.node = node;
			this.reach = reach;
		}

		public VectorOps getPosition() {
			return node.position;
		}

		public Body getPartner() {
			return null;
		}

		public double getDiameter() {
			// Reports twice the reach, so half of it, a radius, equals the spring's full center
			// distance.
			return 2.0 * reach;
		}

		public double getWeight() {
			// The weight is that of the far node, its count of springs.
			return node.weight;
		}

		public boolean isFixed() {
			return false;
		}

		public boolean isDamped() {
			return node.isDamped();
		}
	}
}
