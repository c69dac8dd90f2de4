/* $(selector).autoHeight(): gives the selected elements the height of the tallest one;
   $.autoHeightRefresh() does it again for every selection (after Ajax updates, on resize). */
(function ($) {
	var selections = [];

	function apply(selection) {
		var elements = $(selection).css('min-height', '');
		var max = 0;
		elements.each(function () {
			max = Math.max(max, $(this).outerHeight());
		});
		elements.css('min-height', max + 'px');
	}

	$.fn.autoHeight = function () {
		var selection = this.selector || this;
		if ($.inArray(selection, selections) < 0) {
			selections.push(selection);
		}
		apply(selection);
		return this;
	};

	$.autoHeightRefresh = function () {
		$.each(selections, function (i, selection) {
			apply(selection);
		});
	};

	$(window).on('resize', $.autoHeightRefresh);
})(jQuery);
