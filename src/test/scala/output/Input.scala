/*
 * Expected rewrite: annotated classes gain with-methods that rebuild the instance by named
 * arguments.
 */
package output

class Wither extends scala.annotation.StaticAnnotation

@Wither case class Point(x: Int, name: Option[String], tags: List[String]){
  def withX(x: Int): Point = new Point(x = x, name = name, tags = tags)
  def withName(name: Option[String]): Point = new Point(x = x, name = name, tags = tags)
  /**
   * Option fields also get an overload wrapping a bare value.
   */
  def withName(name: String): Point = new Point(x = x, tags = tags, name = Option(name))
  def withTags(tags: List[String]): Point = new Point(x = x, name = name, tags = tags)
  /**
   * List fields also get a varargs overload.
   */
  def withTags(tags: String*): Point = new Point(x = x, name = name, tags = tags.toList)
}

@Wither class Account(val id: Long, val balance: Int, owner: String, private val secret: String)(implicit ord: Ordering[Int]) {
  def withId(id: Long): Account = new Account(id, balance, owner, secret)
/**
 * Only balance qualifies: withId exists, owner and secret aren't public vals.
 */
def withBalance(balance: Int): Account = new Account(id = id, balance = balance, owner = owner, secret = secret)(ord = ord)
}

/**
 * Empty braces get the method inline.
 */
@Wither case class Empty(a: Int) {def withA(a: Int): Empty = new Empty(a = a)
}

@scala.annotation.nowarn("msg=x") class Other(val b: Int)
