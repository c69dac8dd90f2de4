package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.codelists.xsd._4.Code;

/**
 * Chooses the code of a code list element (e.g. a status or signature level) from the code names. Choosing no code
 * removes the element; choosing one creates it where it is missing (its name is the code, unless another was set).
 *
 * @param <C> the code list type
 */
public class CodePanel<C extends Code> extends GenericPanel<C> {

	/**
	 * The code names are the choices in their given order. A null choice stands for "no element".
	 */
	public CodePanel(String id, IModel<C> codeModel, List<String> codeNames, Class<C> codeClass, IModel<String> label) {
		super(id, codeModel);
		add(new Label("label", label));

		// The choices add the current code when it is not among the code names. A code read from a
		// stored message still shows as selected, so a submit leaves it unchanged and does not
		// drop it.
		final IModel<List<String>> choices = new LoadableDetachableModel<List<String>>() {
			@Override
			protected List<String> load() {
				final List<String> names = new ArrayList<>(codeNames);
				final C current = getModelObject();
				if (current != null && current.getCode() != null && !names.contains(current.getCode())) {
					names.add(current.getCode());
				}
				return names;
			}
		};
		add(new DropDownChoice<>("code", new IModel<String>() {
			@Override
			public String getObject() {
				final C code = getModelObject();
				return code == null ? null : code.getCode();
			}

			@Override
			public void setObject(String name) {
				if (name == null) {
					setModelObject(null);
					return;
				}
				C code = getModelObject();
				if (code == null) {
					code = newCode(codeClass);
				}
				// The name follows the code only while it is unset or equal to the code. For
				// example, name "OFFER" with code "OFFER" becomes "BINDING" together with the
				// code, while a name set to anything else is kept.
				if (code.getName() == null || code.getName().equals(code.getCode())) {
					code.setName(name);
				}
				code.setCode(name);
				// Setting the model again is needed for a newly created element: with a
				// create-on-write model, this is what creates its parent.
				setModelObject(code);
			}

			@Override
			public void detach() {
				// the panel's model is detached with the panel
			}
		}, choices).setNullValid(true));
	}

	/**
	 * The code list class needs an accessible no-argument constructor, or choosing a code fails
	 * with IllegalStateException.
	 */
	private static <C> C newCode(Class<C> codeClass) {
		try {
			return codeClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot create a " + codeClass.getName(), e);
		}
	}
}
