/*
 * Represents a parsed expression as a list of parts: constants, process parameters, and
 * participant properties referenced by UUID. It evaluates that list against a map of participant
 * values. ExpressionBuilder collects parts in call order and can convert constant and parameter
 * values as they are added. build then keeps a single part together with a result converter, or,
 * for String results only, merges neighbouring constants for interpolation. The constructor
 * computes the constness flag, the process-parameter flag and the set of referenced property UUIDs
 * once.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.esb.api.nodes.IExpression;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class Expression<T> implements IExpression<T> {

	private final String sourceExpression;
	private final List<ExpressionPart> parts;
	private final boolean constantValue;
	private final boolean hasProcessParameter;
	private final Set<UUID> participantProperties;

	@Nullable
	private final Function<Object, T> converter;

	private Expression(String sourceExpression, List<ExpressionPart> parts, @Nullable Function<Object, T> converter) {
		this.sourceExpression = sourceExpression;
		this.parts = parts;
		// Process parameter parts count as constant because their value is fixed when the part is
		// added. Only a participant property part makes the expression non-constant; for example,
		// parts [CONSTANT, PARTICIPANT_PROPERTY] give false.
		this.constantValue = parts.stream().allMatch(
			part -> part.type == ExpressionPartType.CONSTANT || part.type == ExpressionPartType.PROCESS_PARAMETER
		);
		this.hasProcessParameter = parts.stream().anyMatch(
			part -> part.type == ExpressionPartType.PROCESS_PARAMETER
		);
		// The cast holds because addParticipantProperty only accepts UUIDs. The resulting set
		// tells callers which keys the values map must contain before evaluate is called.
		this.participantProperties = this.parts.stream()
				.filter(t -> t.type == ExpressionPartType.PARTICIPANT_PROPERTY)
				.map(t -> (UUID) t.value)
				.collect(Collectors.toUnmodifiableSet());
		this.converter = converter;
	}

	public static <T> IExpression<T> constant(String source, T value) {
		// No converter is attached, so evaluate returns the value as stored; the undefined marker
		// has already become null inside ExpressionPart.
		return new Expression<>(source, ImmutableList.of(new ExpressionPart(ExpressionPartType.CONSTANT, value)), null);
	}

	public static <T> ExpressionBuilder<T> builder(String source, Class<T> resultType) {
		return new ExpressionBuilder<>(source, resultType);
	}

	@Override
	public String getSourceExpression() {
		return sourceExpression;
	}

	@Override
	public boolean isConstantValue() {
		return constantValue;
	}

	@Override
	public boolean hasProcessParameter() {
		return hasProcessParameter;
	}

	@Override
	public T evaluate(Map<UUID, Object> participantsValuesCache) {
		if (parts.size() == 1) {
			Object result = parts.get(0).evaluatePart(participantsValuesCache);
			if (converter != null) {
				return converter.apply(result);
			} else {
				return (T) result;
			}
		} else {
			StringBuilder resultBuilder = new StringBuilder();

			for (ExpressionPart part : parts) {
				Object value = part.evaluatePart(participantsValuesCache);
				if (value == null) {
					throw new RuntimeException("Expression can not be evaluated. Expression: " + sourceExpression);
				}
				resultBuilder.append(value);
			}

			// The cast is valid because build allows several parts only when the result type is
			// String.
			return (T) String.valueOf(resultBuilder);
		}
	}

	public Set<UUID> getParticipantsProperties() {
		return participantProperties;
	}

	static final class ExpressionPart {
		private final ExpressionPartType type;

		@Nullable
		private final Object value;

		ExpressionPart(ExpressionPartType type, Object value) {
			this.type = type;
			// The undefined marker is stored as null, so evaluation and equals treat an undefined
			// value the same way as an absent one.
			this.value = value == UndefinedG5Type.VALUE_INSTANCE ? null : value;
		}

		@Nullable
		Object evaluatePart(Map<UUID, Object> participantsValuesCache) {
			if (type == ExpressionPartType.CONSTANT || type == ExpressionPartType.PROCESS_PARAMETER) {
				return value;
			} else if (type == ExpressionPartType.PARTICIPANT_PROPERTY) {
				// For a property part, value holds the UUID key. A key absent from the map also
				// yields null, which cannot be told apart from an undefined value.
				Object stored = participantsValuesCache.get(value);
				return stored == UndefinedG5Type.VALUE_INSTANCE ? null : stored;
			} else {
				throw new UnsupportedOperationException("Unsupported expression part type");
			}
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			var that = (ExpressionPart) o;
			return type == that.type && Objects.equals(value, that.value);
		}

		@Override
		public int hashCode() {
			return Objects.hash(type, value);
		}
	}

	enum ExpressionPartType {
		CONSTANT,
		PROCESS_PARAMETER,
		PARTICIPANT_PROPERTY
	}

	public static final class ExpressionBuilder<T> {
		private final String source;
		private final Class<T> resultType;
		private final List<ExpressionPart> parts;

		@Nullable
		private Function<Object, T> converter;
		/**
		 * Set once any constant or parameter has passed through the converter, so that build does
		 * not attach the converter to a single part that was already converted.
		 */
		private boolean convertedOnAdd;

		private ExpressionBuilder(String source, Class<T> resultType) {
			this.source = source;
			this.resultType = resultType;
			this.parts = new ArrayList<>();
		}

		/**
		 * The converter applies only to parts added after withConverter; earlier parts stay
		 * unconverted, so the call order matters. A single part converted here is not converted
		 * again on evaluation.
		 */
		public ExpressionBuilder<T> addConstant(Object value) {
			if (converter != null) {
				parts.add(new ExpressionPart(ExpressionPartType.CONSTANT, converter.apply(value)));
				convertedOnAdd = true;
			} else {
				parts.add(new ExpressionPart(ExpressionPartType.CONSTANT, value));
			}
			return this;
		}

		public ExpressionBuilder<T> addProcessParameter(Object processParameter) {
			if (converter != null) {
				parts.add(new ExpressionPart(ExpressionPartType.PROCESS_PARAMETER, converter.apply(processParameter)));
				convertedOnAdd = true;
			} else {
				parts.add(new ExpressionPart(ExpressionPartType.PROCESS_PARAMETER, processParameter));
			}
			return this;
		}

		public ExpressionBuilder<T> addParticipantProperty(UUID value) {
			// Property parts are never converted when added, because their value is only known at
			// evaluation time.
			parts.add(new ExpressionPart(ExpressionPartType.PARTICIPANT_PROPERTY, value));
			return this;
		}

		public ExpressionBuilder<T> withConverter(@Nullable Function<Object, T> converter) {
			this.converter = converter;
			return this;
		}

		public Expression<T> build() {
			// Zero parts throw. With one part, the converter is kept unless that part was
			// converted on add. Several parts need a String result type, otherwise
			// UnsupportedOperationException is thrown.
			if (parts.isEmpty()) {
				throw new IllegalStateException("expression parts size == 0");
			} else if (parts.size() == 1) {
				// For example, withConverter(f).addConstant(x) stores f(x) and gives the
				// expression no converter. By contrast,
				// withConverter(f).addParticipantProperty(id) keeps f and applies it during
				// evaluation.
				return new Expression<>(source, parts, convertedOnAdd ? null : converter);
			} else {
				if (resultType == String.class) {
					List<ExpressionPart> optimized = new ArrayList<>();

					// adjacent constant parts are merged into one
					for (ExpressionPart part : parts) {
						if (part.type == ExpressionPartType.CONSTANT && !optimized.isEmpty()) {
							ExpressionPart lastPart = optimized.get(optimized.size() - 1);
							if (lastPart.type == ExpressionPartType.CONSTANT) {
								optimized.remove(optimized.size() - 1);
								// Concatenating with an empty string forces text even for
								// non-string values, and a null value is written as the text null.
								// For example, constants "a" and 1 followed by a property become
								// "a1" plus the property.
								String newValue = lastPart.value + "" + part.value;
								optimized.add(new ExpressionPart(ExpressionPartType.CONSTANT, newValue));
								continue;
							}
						}

						optimized.add(part);
					}

					// If merging leaves a single part, for example when all parts were constants,
					// evaluate takes the single-part path and applies the converter instead of
					// concatenating.
					return new Expression<>(source, optimized, converter);
				} else {
					throw new UnsupportedOperationException("Interpolation can be used for String type only");
				}
			}
		}
	}
}
