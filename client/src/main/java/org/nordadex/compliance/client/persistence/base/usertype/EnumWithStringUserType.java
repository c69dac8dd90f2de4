/*
 * Hibernate UserType that stores an enum in one VARCHAR column. Subclasses name the enum through
 * returnedClass. Writing uses toString, which calls the enum's getString method by reflection when
 * it exists; reading scans the enum constants with fromString. Values are treated as immutable, so
 * copy, cache and merge operations pass them through unchanged.
 */
package org.nordadex.compliance.client.persistence.base.usertype;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type storing an enum as its string value: {@code getString()} where the enum has it, else its name.
 *
 * @param <E> the enum
 */
public abstract class EnumWithStringUserType<E extends Enum<E>> implements UserType {

	@Override
	public abstract Class<E> returnedClass();

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.VARCHAR };
	}

	protected String toString(E value) {
		try {
			// getString is looked up on every call. If it is missing, not public or fails on
			// invoke, the constant's name is used instead.
			Method getString = returnedClass().getMethod("getString");
			return (String) getString.invoke(value);
		} catch (ReflectiveOperationException e) {
			return value.name();
		}
	}

	protected E fromString(String value) {
		for (E constant : returnedClass().getEnumConstants()) {
			// Either form matches, so rows holding the name or the getString value both load. For
			// example, a constant ACTIVE whose getString returns A is read from both "A" and
			// "ACTIVE".
			if (toString(constant).equals(value) || constant.name().equals(value)) {
				return constant;
			}
		}
		// Unknown text fails the load instead of mapping to null.
		throw new HibernateException(String.format("%s has no value %s", returnedClass().getName(), value));
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
			throws SQLException {
		String value = rs.getString(names[0]);
		// SQL NULL maps to a null enum and skips the lookup.
		return rs.wasNull() || value == null ? null : fromString(value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
			throws SQLException {
		if (value == null) {
			// A null enum is written as SQL NULL, typed VARCHAR to match sqlTypes.
			st.setNull(index, Types.VARCHAR);
		} else {
			st.setString(index, toString((E) value));
		}
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	@Override
	public Object deepCopy(Object value) {
		// Enum constants are singletons, so returning the same instance is a valid copy.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		// Enums are Serializable, so the value itself can serve as the cached form.
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		// With immutable values, a merge simply takes the original.
		return original;
	}
}
