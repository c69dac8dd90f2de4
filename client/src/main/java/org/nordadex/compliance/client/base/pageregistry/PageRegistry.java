/*
 * Maps each PageId to the page class annotated with it and sends the current request to that page.
 * The map is filled once, in the constructor, by a classpath scan, and is only read afterwards.
 * getPage returns null for an unknown id, while both goToPage variants turn that case into an
 * IllegalStateException.
 */
package org.nordadex.compliance.client.base.pageregistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.reflections.Reflections;
import org.springframework.stereotype.Component;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;

@Component
public class PageRegistry {
	private Map<PageId, Class<? extends WebPage>> pageMap = new HashMap<>();

	public PageRegistry() {
		scanPages("org.nordadex.compliance.client");
	}
	
	
	public PageRegistry(String packageName) {
		scanPages(packageName);
	}
	
	/**
	 * Any annotated class that is not a WebPage aborts construction. If two classes carry the same
	 * PageId, the one iterated last replaces the other, and the set's iteration order decides
	 * which.
	 */
	private void scanPages(String packageName) {
		Reflections reflections = new Reflections(packageName);  
		Set<Class<?>> pages = reflections.getTypesAnnotatedWith(IdentifiedBy.class);
		
		for (Class<?> pageClass : pages) {
			if (!WebPage.class.isAssignableFrom(pageClass)) {
				throw new IllegalStateException(String.format("Only classes extending %s may be annotated with annotation %s! Offending class: %s", WebPage.class, IdentifiedBy.class, pageClass));
			}
			IdentifiedBy annotation = pageClass.getAnnotation(IdentifiedBy.class);
			PageId pageId = annotation.value();
			pageMap.put(pageId, (Class<? extends WebPage>) pageClass);
		}
	}
	
	public void goToPage(PageId pageId) {
		Class<? extends WebPage> pageClass = getPage(pageId);
		if (pageClass == null) {
			throw new IllegalStateException(String.format("No Page registered for page type %s", pageId));
		}
		
		// RequestCycle.get() reads the cycle bound to the current thread, so this works only while
		// a Wicket request is being handled.
		RequestCycle.get().setResponsePage(pageClass);
	}
	
	public void goToPage(PageId pageId, PageParameters params) {
		Class<? extends WebPage> pageClass = getPage(pageId);
		if (pageClass == null) {
			throw new IllegalStateException(String.format("No Page registered for page type %s", pageId));
		}
				
		RequestCycle.get().setResponsePage(pageClass, params);
	}
	
	public Class<? extends WebPage> getPage(PageId pageId) {
		return pageMap.get(pageId);
	}
}
