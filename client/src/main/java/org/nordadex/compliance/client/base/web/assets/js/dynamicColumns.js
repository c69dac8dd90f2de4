/* $(container).dynamicColumns(): the visible children with class "dynamic-column" share the
   row evenly (Bootstrap col-md-*); redone after each Ajax call, as columns come and go. */
(function ($) {
	var subscribed = {};

	function layout(container) {
		var columns = $(container).children('.dynamic-column');
		columns.removeClass(function (i, css) {
			return (css.match(/\bcol-md-\d+\b/g) || []).join(' ');
		});
		var visible = columns.filter(function () {
			return $(this).css('display') !== 'none' && $.trim($(this).html()) !== '';
		});
		visible.addClass('col-md-' + Math.max(1, Math.floor(12 / Math.max(1, visible.length))));
	}

	$.fn.dynamicColumns = function () {
		var id = this.attr('id');
		layout(this);
		if (id && !subscribed[id] && window.Wicket && Wicket.Event) {
			subscribed[id] = true;
			Wicket.Event.subscribe('/ajax/call/complete', function () {
				layout($('#' + id));
			});
		}
		return this;
	};
})(jQuery);
