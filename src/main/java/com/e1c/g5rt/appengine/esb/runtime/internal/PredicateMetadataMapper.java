/*
 * Converts runtime predicate metadata into predicate objects by double dispatch: each metadata
 * node's accept calls back convertGroup or convertSimple. A group becomes a GroupPredicate built
 * from its recursively converted children. A simple rule becomes a SimplePredicate whose two sides
 * are converted by the ValueSourceRtMetadataMapper. Nested groups recurse through this same
 * visitor, so the result mirrors the metadata tree.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.common.rtmetadata.IGroupPredicateRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IPredicateRtMetadataVisitor;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISimplePredicateRtMetadata;
import com.e1c.g5rt.esb.api.metric.predicates.GroupPredicate;
import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;
import com.e1c.g5rt.esb.api.metric.predicates.SimplePredicate;

import java.util.List;

import java8.util.stream.Collectors;

public final class PredicateMetadataMapper implements IPredicateRtMetadataVisitor {

	private final ValueSourceRtMetadataMapper valueSourceVisitor;

	public PredicateMetadataMapper(ValueSourceRtMetadataMapper valueSourceVisitor) {
		this.valueSourceVisitor = valueSourceVisitor;
	}

	public SimplePredicate toSimplePredicate(ISimplePredicateRtMetadata rule) {
		return new SimplePredicate(
			rule.getComparisonKind(),
			rule.getLeftValueSource().accept(valueSourceVisitor),
			rule.getRightValueSource().accept(valueSourceVisitor)
		);
	}

	public GroupPredicate toGroupPredicate(IGroupPredicateRtMetadata rule) {
		// Each child goes through accept(this), so child groups recurse back into
		// toGroupPredicate. Child order is kept in the list, and an empty child list yields a
		// group with no predicates.
		List<IPredicate> predicates = rule.getPredicates()
				.stream8()
				.map(predicate -> predicate.accept(this))
				.collect(Collectors.toList());
		return new GroupPredicate(rule.getPredicateGroupKind(), predicates);
	}

	@Override
	public IPredicate convertGroup(IGroupPredicateRtMetadata predicate) {
		return toGroupPredicate(predicate);
	}

	@Override
	public IPredicate convertSimple(ISimplePredicateRtMetadata predicate) {
		return toSimplePredicate(predicate);
	}

}
