/* $(div).aceCodeView(code, mode, dynamicHeight): shows code read-only with Ace;
   with dynamicHeight the view grows with its content instead of scrolling. */
(function ($) {
	$.fn.aceCodeView = function (code, mode, dynamicHeight) {
		return this.each(function () {
			var editor = ace.edit(this);
			editor.setTheme('ace/theme/chrome');
			editor.getSession().setUseWorker(false);
			editor.getSession().setMode('ace/mode/' + (mode || 'xml'));
			editor.$blockScrolling = Infinity;
			editor.setReadOnly(true);
			editor.setValue(code || '', -1);
			if (dynamicHeight) {
				editor.setOptions({ minLines: 3, maxLines: Infinity });
			}
		});
	};
})(jQuery);
