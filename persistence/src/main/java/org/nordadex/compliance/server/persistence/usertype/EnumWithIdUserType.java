/*
 * Hibernate UserType that stores an enum implementing EnumWithId as its integer id in one INTEGER
 * column. A subclass only names the enum class in returnedClass, and the read, write and lookup
 * work from that. On read, a SQL NULL gives null and an unknown id throws a HibernateException.
 * The mapped values are immutable, so the copy, cache and merge hooks pass the same instance
 * through.
 */
package org.nordadex.compliance.server.persistence.usertype;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;
import org.nordadex.compliance.server.domain.EnumWithId;

/**
 * Speichert ein {@link EnumWithId} als Ganzzahl seiner {@link EnumWithId#getId() Id}.
 *
 * @param <E> der Enum-Typ
 */
public abstract class EnumWithIdUserType<E extends Enum<E> & EnumWithId> implements UserType {

	@Override
	public abstract Class<E> returnedClass();

	@Override
	public int[] sqlTypes() {
		// One INTEGER column per mapped property.
		return new int[] { Types.INTEGER };
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner) throws SQLException {
		// getInt returns 0 for SQL NULL, so wasNull is what tells a null column apart from a real
		// id of 0.
		final int id = rs.getInt(names[0]);
		return rs.wasNull() ? null : fromId(id);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.INTEGER);
		} else {
			// Casts to EnumWithId, so a value of any other type throws a ClassCastException.
			st.setInt(index, ((EnumWithId) value).getId());
		}
	}

	private E fromId(int id) {
		// A linear scan on every read; for example, with constants of ids 1, 2 and 3, a stored 2
		// returns the second constant.
		for (E constant : returnedClass().getEnumConstants()) {
			if (constant.getId() == id) {
				return constant;
			}
		}
		throw new HibernateException("Unbekannte Id " + id + " fuer " + returnedClass().getName());
	}

	@Override
	public boolean equals(Object x, Object y) {
		// Identity is enough, since each enum constant exists only once; two nulls compare equal.
		return x == y;
	}

	@Override
	public int hashCode(Object x) {
		// Objects.hashCode returns 0 for null.
		return Objects.hashCode(x);
	}

	@Override
	public Object deepCopy(Object value) {
		// Enum constants are immutable, so the value itself serves as its copy.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		// Every enum is Serializable, so the cast holds for every non-null value.
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		// During merge, the detached value is taken over as it is.
		return original;
	}
}
