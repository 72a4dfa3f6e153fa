/*
 * Package-private subclass with no members of its own, inheriting all behavior from
 * SecondaryHandlerBase.
 */
package app.model;

class SecondaryHandler extends SecondaryHandlerBase {}
