/*
 * Plain holder of four bounds and a cell array; its constructor ignores the Board it receives.
 */
package unnamed;

public final class Snapshot
	{
		public int left, top, right, bottom;
		public int[] cells;

		public Snapshot(Board board)
		{
		}
	}
