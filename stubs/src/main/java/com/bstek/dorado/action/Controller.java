/* Stand-in for the Dorado 5 runtime: base of the controllers whose do<Action> methods serve /<controller>.<action>.d. */
package com.bstek.dorado.action;

public class Controller {
}
