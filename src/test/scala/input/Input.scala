/*
 * Annotated and unannotated classes the rule's test rewrites, covering parameter kinds, implicit
 * lists and empty bodies.
 */
package input

class Wither extends scala.annotation.StaticAnnotation

@Wither case class Point(x: Int, name: Option[String], tags: List[String])

@Wither class Account(val id: Long, val balance: Int, owner: String, private val secret: String)(implicit ord: Ordering[Int]) {
  def withId(id: Long): Account = new Account(id, balance, owner, secret)
}

@Wither case class Empty(a: Int) {}

/**
 * Carries a different annotation.
 */
@scala.annotation.nowarn("msg=x") class Other(val b: Int)
