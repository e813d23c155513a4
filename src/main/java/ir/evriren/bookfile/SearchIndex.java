/*
 * Holds an ordered list of search layers, runs a term through each of them, and tests whether the
 * populated layers span a forward range. collectMatches passes a running ordinal from layer to
 * layer, and each layer returns the next value, so ordinals number the text blocks across the
 * whole index. isOrdered computes its answer on the first call and caches it in a nullable
 * Boolean.
 */
package ir.evriren.bookfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Search index made of one or more layers.
 */

public final class SearchIndex {
	private List layers;
	/**
	 * This stays null until isOrdered first runs. addLayer does not reset it, so layers added
	 * afterwards do not change the cached answer.
	 */
	private Boolean ordered;
	SearchIndex() {
		this.ordered = null;
		this.layers = new ArrayList();
	}
	/**
	 * Read-Only accessor for layers.
	 */
	public final List getLayers() {
		return Collections.unmodifiableList(layers);
	}
	final void addLayer(SearchLayer layer) {
		layers.add(layer);
	}
	/**
	 * The matched words are placed in 'matches'.
	 */
	public final void collectMatches(String word, int offset, List matches) {
		// Ordinals start at 0; with a TextLayer, a BlockLayer of two blocks and a ContainsLayer,
		// the matches get ordinals 0, 1, 2 and 3.
		int layerOrdinal = 0;
		SearchLayer layer;
		// The update runs after the body has picked the layer, so each layer's match result
		// becomes the ordinal for the next layer.
		for (Iterator iter = Collections.unmodifiableList(layers).iterator(); iter.hasNext(); layerOrdinal = layer.match(word, offset, layerOrdinal, matches)) {
			layer = (SearchLayer)iter.next();
		}
	}
	/**
	 * Does the first populated layer start before the last populated layer ends?
	 * The result is computed once and cached.
	 * @return <code>true</code> if it does; <code>false</code> otherwise.
	 */
	public final boolean isOrdered() 
	{
		boolean result;
		long k;
		if (ordered != null)
		{
			result = ordered;
		}
		else
		{
			// This is set before the scan, so an empty layer list caches false.
			ordered = false;
			if (Collections.unmodifiableList(layers).size() > 0)
			{
				SearchLayer last;
				SearchLayer first = null;
				// Finds the first layer whose block has a positive frequency; a BlockLayer
				// qualifies if any of its blocks does, and first stays null if no layer qualifies.
				for (int i = 0, _end_i = Collections.unmodifiableList(layers).size(); i < _end_i; i++) 
				{
					first = (SearchLayer)Collections.unmodifiableList(layers).get(i);
					if (first instanceof TextLayer && ((TextLayer)first).index.getFrequency() > 0 || first instanceof ContainsLayer && ((ContainsLayer)first).index.getFrequency() > 0)
					{
						break;
					}
					if (first instanceof BlockLayer)
					{
						BlockLayer bl = (BlockLayer)first;
						if (bl.getBlocks().size() > 0)
						{
							int j = 0;
							for (; j < bl.getBlocks().size(); j++) 
							{
								if (((TextBlock)bl.getBlocks().get(j)).getFrequency() > 0)
								{
									break;
								}
							}
							if (j < bl.getBlocks().size())
							{
								break;
							}
						}
					}
					first = null;
				}
				last = null;
				// The same search runs from the end to find the last populated layer.
				for (int i = Collections.unmodifiableList(layers).size() - 1; i >= 0; i--) 
				{
					last = (SearchLayer)Collections.unmodifiableList(layers).get(i);
					if (last instanceof TextLayer && ((TextLayer)last).index.getFrequency() > 0 || last instanceof ContainsLayer && ((ContainsLayer)last).index.getFrequency() > 0)
					{
						break;
					}
					if (last instanceof BlockLayer)
					{
						BlockLayer bl = (BlockLayer)last;
						if (bl.getBlocks().size() > 0)
						{
							int j = bl.getBlocks().size() - 1;
							for (; j >= 0; j--) 
							{
								if (((TextBlock)bl.getBlocks().get(j)).getFrequency() > 0)
								{
									break;
								}
							}
							if (j >= 0)
							{
								break;
							}
						}
					}
					last = null;
				}
				// Start is the frequency of the first layer's block, and for a BlockLayer it takes
				// block 0 even when a later block was the populated one.
				long start = ((first instanceof TextLayer)) ? (long)((TextLayer)first).index.getFrequency() : 0;
				if (first instanceof ContainsLayer)
				{
					k = (long)((ContainsLayer)first).index.getFrequency();
					start = k;
				}
				if (first instanceof BlockLayer)
				{
					BlockLayer bl = (BlockLayer)first;
					if (bl.getBlocks().size() > 0)
					{
						k = (long)((TextBlock)bl.getBlocks().get(0)).getFrequency();
						start = k;
					}
				}
				// End is frequency plus kind of the last layer's block, and for a BlockLayer it
				// uses the final block.
				long end = ((last instanceof TextLayer)) ? (long)(((TextLayer)last).index.getFrequency() + ((TextLayer)last).index.getKind()) : 0;
				if (last instanceof ContainsLayer)
				{
					k = (long)(((ContainsLayer)last).index.getFrequency() + ((ContainsLayer)last).index.getKind());
					end = k;
				}
				if (last instanceof BlockLayer)
				{
					BlockLayer bl = (BlockLayer)last;
					int i;
					if (bl.getBlocks().size() > 0)
					{
						for (i = bl.getBlocks().size() - 1; i >= 0; i--) 
						{
							if (((TextBlock)bl.getBlocks().get(i)).getFrequency() > 0)
							{
								break;
							}
						}
						if (i >= 0)
						{
							k = ((TextBlock)bl.getBlocks().get(bl.getBlocks().size() - 1)).getFrequency() + ((TextBlock)bl.getBlocks().get(bl.getBlocks().size() - 1)).getKind();
							end = k;
						}
					}
				}
				// With no populated layer, start and end both stay 0 and the result is false; a
				// start of 10 and an end of 4 + 8 = 12 give true.
				ordered = start < end;
			}
			result = ordered;
		}
		return result;
	}
}
