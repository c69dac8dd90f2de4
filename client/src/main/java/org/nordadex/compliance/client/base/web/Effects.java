/*
 * Performs an Ajax replacement with a class swap. The old element is marked ev-invisible before
 * the swap, the new markup arrives carrying the same classes, and appended JavaScript then
 * switches it to ev-visible.
 */
package org.nordadex.compliance.client.base.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.Model;

public final class Effects {

	private Effects() {
	}

	public static void replace(AjaxRequestTarget target, Component component) {
		component.add(new InvisibleBehavior());
		target.prependJavaScript(String.format("jQuery('#%s').addClass('ev-invisible');", component.getMarkupId()));
		target.add(component);
		target.appendJavaScript(String.format("jQuery('#%s').removeClass('ev-invisible').addClass('ev-visible');", component.getMarkupId()));
	}

	private static class InvisibleBehavior extends CssClassNameAppender {
		private static final String CSS_INVISIBLE = "ev-invisible animated";

		public InvisibleBehavior() {
			super(Model.of(CSS_INVISIBLE));
		}

		/**
		 * Temporary, so the invisible classes appear only in this one render and later renders
		 * leave them off.
		 */
		@Override
		public boolean isTemporary(Component component) {
			// behavior is needed only once
			return true;
		}
	}
}
