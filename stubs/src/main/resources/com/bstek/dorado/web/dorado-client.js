/* Stand-in for Dorado's browser-side script: only what the extension components' pages call. */
var __controls = {};
var __datasets = {};

function __createControl(type, id) {
	var control = { type: type, id: id };
	__controls[id] = control;
	return control;
}

function __getDataset(id) {
	if (!__datasets[id]) __datasets[id] = { id: id };
	return __datasets[id];
}

function ParameterSet() {
	this.values = {};
}
ParameterSet.prototype.setValue = function (name, value) { this.values[name] = value; };
ParameterSet.prototype.getValue = function (name) { return this.values[name]; };

/* runs the chart's <id>_<event>(data), written by ChartOutputter */
function __fireChartEvent(id, event, data) {
	var handler = window[id + "_" + event];
	if (typeof handler == "function") return handler(data);
}
