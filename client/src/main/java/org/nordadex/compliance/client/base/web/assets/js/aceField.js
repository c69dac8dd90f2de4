/* $(textarea).aceField(): edits the (hidden) textarea with an Ace XML editor that writes back on change. */
(function ($) {
	$.fn.aceField = function () {
		return this.each(function () {
			var textarea = $(this);
			$('.ace-field[data-for="' + this.id + '"]').remove();
			var div = $('<div class="ace-field"></div>').attr('data-for', this.id).insertAfter(textarea);
			var editor = ace.edit(div[0]);
			editor.setTheme('ace/theme/chrome');
			editor.getSession().setUseWorker(false);
			editor.getSession().setMode('ace/mode/xml');
			editor.$blockScrolling = Infinity;
			editor.setValue(textarea.val(), -1);
			editor.getSession().on('change', function () {
				textarea.val(editor.getValue()).trigger('change');
			});
		});
	};
})(jQuery);
