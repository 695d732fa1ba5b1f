/*
 * Marks a case class and a plain val-parameter class with a local annotation.
 */
package example

class Wither extends scala.annotation.StaticAnnotation

@Wither case class User(name: String, email: Option[String], roles: List[String])

@Wither class Counter(val start: Int, val step: Int) {
  def next: Int = start + step
}
