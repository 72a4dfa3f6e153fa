/*
 * Package-private subclass with no members of its own, inheriting all behavior from
 * PrimaryHandlerBase.
 */
package app.model;

class PrimaryHandler extends PrimaryHandlerBase {}
