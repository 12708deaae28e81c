// Stand-in for uk.ac.shef.wit.simmetrics.similaritymetrics.CosineSimilarity (old SimMetrics):
// hands on to simmetrics-core's cosine similarity over whitespace-separated tokens.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

import org.simmetrics.StringMetric;
import org.simmetrics.builders.StringMetricBuilder;
import org.simmetrics.tokenizers.Tokenizers;

public class CosineSimilarity {

	private final StringMetric metric = StringMetricBuilder
			.with(new org.simmetrics.metrics.CosineSimilarity<String>())
			.tokenize(Tokenizers.whitespace())
			.build();

	/** From 0 (no word in common) to 1 (the same words). */
	public float getSimilarity(String a, String b) {
		return metric.compare(a, b);
	}
}
