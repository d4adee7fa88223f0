/*
 * A subclass of ODResult that adds no members of its own.
 */
package models;

public class Chiese extends ODResult {

}
