// Called by StatBuilder once the page has loaded.

// Draws one chart: type, graph definition and config as UvChart writes them.
function drawChart(type, graphdef, config) {
	uv.chart(type, graphdef, config);
}

// A touch screen shows no svg titles: a tap on a bar shows its tooltip text at the foot of the page.
function initListeners(enabled) {
	if (!enabled) {
		return;
	}
	var tip = $('<div id="tooltip"></div>').css({ position: 'fixed', left: 0, bottom: 0, background: '#FFF' }).appendTo('body');
	$('svg').on('click', function (e) {
		tip.text($(e.target).siblings('title').text());
	});
}

// Scrolls the chart with this id into view.
function scrollAnchor(id) {
	document.getElementById(id).scrollIntoView();
}
