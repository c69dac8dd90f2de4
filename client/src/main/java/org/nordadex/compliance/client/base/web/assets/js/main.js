/* Helpers called from the Java code (see EnrollmentPanel, ContextFormPanel). */

/* links with class "open-url" open the URL typed into the input of their .input-group */
function openUrl() {
	$(document).off('click.openUrl').on('click.openUrl', 'a.open-url', function (e) {
		e.preventDefault();
		var url = $.trim($(this).closest('.input-group').find('input').val());
		if (url && !$(this).hasClass('disabled')) {
			window.open(url, '_blank');
		}
	});
}

/* the element gets cssClass while the input is empty */
function toggleElementClassOnKeyUp(inputId, elementId, cssClass) {
	var input = $('#' + inputId);
	var update = function () {
		$('#' + elementId).toggleClass(cssClass, $.trim(input.val()) === '');
	};
	input.off('.toggleClass').on('keyup.toggleClass change.toggleClass input.toggleClass', update);
	update();
}

/* the button is enabled only while the input has text */
function enableSubmitButtonOnKeyUp(inputId, buttonId) {
	var input = $('#' + inputId);
	var update = function () {
		$('#' + buttonId).prop('disabled', $.trim(input.val()) === '');
	};
	input.off('.enableSubmit').on('keyup.enableSubmit change.enableSubmit input.enableSubmit', update);
	update();
}

/* Enter in the input clicks the button instead of submitting the surrounding form */
function submitOnEnter(inputId, buttonId) {
	$('#' + inputId).off('.submitOnEnter').on('keydown.submitOnEnter', function (e) {
		if (e.which === 13) {
			e.preventDefault();
			var button = $('#' + buttonId);
			if (!button.prop('disabled')) {
				button.click();
			}
		}
	});
}

/* a dropdown holding a form stays open while it is used (bound once the page has loaded, as jQuery may come after this file) */
document.addEventListener('DOMContentLoaded', function () {
	$(document).on('click.bs.dropdown.data-api', '.dropdown-menu.keep-open', function (e) {
		e.stopPropagation();
	});
});
