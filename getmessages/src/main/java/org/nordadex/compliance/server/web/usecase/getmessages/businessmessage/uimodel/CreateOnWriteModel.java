package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uimodel;

import java.util.Collection;
import java.util.List;

import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.IObjectClassAwareModel;

/**
 * A property of the parent model's object. Reading gives null while there is no parent; writing a value creates the
 * parent (an instance of the parent class, set into the parent model, which may itself be such a model) so that
 * optional elements of a message come into being only once something is entered. List properties, which have no
 * setter, are written by replacing their content.
 *
 * @param <P> type of the parent object
 * @param <T> type of the property
 */
public class CreateOnWriteModel<P, T> implements IObjectClassAwareModel<T> {

	private final Class<P> parentClass;
	private final IModel<P> parentModel;
	private final String property;

	public CreateOnWriteModel(Class<P> parentClass, IModel<P> parentModel, String property) {
		this.parentClass = parentClass;
		this.parentModel = parentModel;
		this.property = property;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getObject() {
		// While there is no parent, reading gives null, so fields show empty without creating
		// anything.
		final P parent = parentModel.getObject();
		return parent == null ? null : (T) PropertyResolver.getValue(property, parent);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setObject(T object) {
		P parent = parentModel.getObject();
		if (parent == null) {
			// Clearing a field, or submitting an empty list, while there is no parent creates
			// nothing. Untouched optional elements therefore stay out of the message.
			if (object == null || object instanceof Collection && ((Collection<?>) object).isEmpty()) {
				return;
			}
			parent = newParent();
			// If the parent model is itself a create-on-write model, this write creates the
			// grandparent in turn. One entered value can create a whole chain of elements.
			parentModel.setObject(parent);
		}
		// Lists are read first because their properties have no setter, so setValue cannot replace
		// them.
		final Object current = PropertyResolver.getValue(property, parent);
		if (current instanceof List) {
			// When the new value is the very list the property holds, it was edited in place.
			// Clearing it first would empty it before addAll copied from it, losing all elements.
			if (current != object) {
				((List) current).clear();
				// Writing null to a list property leaves the list empty rather than removing it.
				if (object != null) {
					((List) current).addAll((Collection) object);
				}
			}
		} else {
			PropertyResolver.setValue(property, parent, object, null);
		}
	}

	@Override
	public Class<T> getObjectClass() {
		// Resolved from the parent class rather than an object, so input conversion, for example
		// to BigInteger or Date, works before any parent exists.
		return PropertyResolver.getPropertyClass(property, parentClass);
	}

	@Override
	public void detach() {
		// The model holds no object of its own, so detaching passes on to the parent model.
		parentModel.detach();
	}

	private P newParent() {
		try {
			// The parent class needs an accessible no-argument constructor, or the first write
			// fails with IllegalStateException.
			return parentClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot create a " + parentClass.getName() + " to set " + property, e);
		}
	}
}
