package fix

import scalafix.v1._

import scala.meta._

class Wither extends SemanticRule("Wither") {

  override def fix(implicit doc: SemanticDocument): Patch = {

    doc.tree.collect {
      case c: Defn.Class =>
        val hasWitherAnnotation = c.mods.collect {
          // Matches only when the annotation's type prints exactly as Wither.
          case annot: Mod.Annot => annot.init.tpe.toString == "Wither"
        }.exists(_ == true)
        // Mirrors the constructor's parameter lists as name = name pairs, so Foo(a: Int)(b:
        // String) gives List(List(a = a), List(b = b)). Inside a wither, the method parameter
        // shadows one field, so only that value changes.
        val namedArgs: List[List[Term.Assign]] = c.ctor.paramss.map{params => 
          params.map(param => Term.Assign(Term.Name(param.name.value), Term.Name(param.name.value)))
        }

        val template = c.templ
        // A body is recognised by the template ending in a closing brace.
        val hasBody = template.tokens.lastOption.exists(_.is[Token.RightBrace])

        if (!hasWitherAnnotation) {
          List.empty
        } else if (hasBody) {
          val lastBodyToken = template.tokens.last

          getParams(c).flatMap{ param =>
            val witherNameStr = s"with${upperFirst(param.name.value)}"
            val newMethods = getWitherMethods(c, param, witherNameStr, namedArgs)

            findMethod(template.stats, witherNameStr) match {
              // An existing def with this name suppresses both overloads for the parameter.
              case Some(_) => List(Patch.empty)
              case None =>
                newMethods.map{nm =>
                    Patch.addLeft(lastBodyToken, s"${nm.toString}\n")
                }
            }
          }
        } else {
          val newMethods: List[Stat] = getParams(c).flatMap{ param => 
            val witherNameStr = s"with${upperFirst(param.name.value)}"
            getWitherMethods(c, param, witherNameStr, namedArgs)
          }
          // A class without braces gets a new body holding only the generated methods, appended
          // after the class.
          val newTemplate = Template(List(), List(), Self(Name.Anonymous(), None), newMethods)
          // Drops the patch when no parameter qualifies, so no empty body is appended.
          List(
            Patch.addRight(c, newTemplate.toString())
          ).filterNot(_ => newMethods.isEmpty)
        }
      }.flatten.asPatch
  }

  private def findMethod(stats: List[Stat], witherNameStr: String): Option[Defn.Def] = 
    stats.collect {
      case defn: Defn.Def => defn
    }.filter(_.name.value == witherNameStr).headOption

  private def getParams(cls: Defn.Class)(implicit doc: SemanticDocument): List[Term.Param]  = 
    cls.ctor.paramss.flatten.filter { param => 
      // Requires SemanticDB symbol information for every constructor parameter.
      val paramInfo = param.symbol.info.get
      !paramInfo.isImplicit && paramInfo.isPublic
    }


  private def getWitherMethods(cls: Defn.Class, param: Term.Param, name: String, namedArgs: List[List[Term.Assign]]): List[Defn.Def] = {
    val witherName = Term.Name(name)

    param.decltpe.get match {
      case Type.Apply(Type.Name("Option"), typeArgs) =>
        // Option(x) becomes None for null, so withOpt(x) gives Some(x) or None.
        val namedArg = Term.Assign(Term.Name(param.name.value), Term.Apply(Term.Name("Option"), List(Term.Name(param.name.value))))
        // Replace this parameter's argument with the wrapped one
        val optArgs: List[List[Term.Assign]] = namedArgs.map { paramList =>
          // The cast holds because every left-hand side was built from a Term.Name. Moving the
          // replaced argument to the end is harmless because all arguments are named.
          paramList.find(_.lhs.asInstanceOf[Term.Name].value == param.name.value) match {
            case None => paramList
            case Some(p) => paramList.filterNot(_ == p) :+ namedArg
          }
        }
        List(
          Defn.Def(
            List(), 
            witherName,
            List(), 
            List(List(Term.Param(List(), param.name, Some(param.decltpe.get), None))),
            Some(cls.name),
            Term.New(Init(cls.name, scala.meta.Name.Anonymous(), namedArgs))
          ),
          Defn.Def(
            List(),
            witherName,
            List(), 
            List(List(Term.Param(List(), param.name, Some(typeArgs.head), None))),
            Some(cls.name),
            Term.New(Init(cls.name, scala.meta.Name.Anonymous(), optArgs))
          )
        )
      case Type.Apply(Type.Name("List"), typeArgs) =>
        val toList = Term.Name("toList")
        val tn = Term.Name(param.name.value)
        // Varargs arrive as a Seq, so withItems(1, 2) passes items = items.toList.
        val namedArg = Term.Assign(tn, Term.Select(tn, toList))
        // Replace this parameter's argument with the converted one
        val listArgs: List[List[Term.Assign]] = namedArgs.map { paramList =>
          paramList.find(_.lhs.asInstanceOf[Term.Name].value == param.name.value) match {
            case None => paramList
            case Some(p) => paramList.filterNot(_ == p) :+ namedArg
          }
        }

        List(
          Defn.Def(
            List(), 
            witherName,
            List(), 
            List(List(Term.Param(List(), param.name, Some(param.decltpe.get), None))),
            Some(cls.name),
            Term.New(Init(cls.name, scala.meta.Name.Anonymous(), namedArgs))
          ),
          Defn.Def(
            List(),
            witherName,
            List(), 
            List(List(Term.Param(List(), param.name, Some(Type.Repeated(typeArgs.head)), None))),
            Some(cls.name),
            Term.New(Init(cls.name, scala.meta.Name.Anonymous(), listArgs))
          )
        )
      // All other types get only the direct-replacement method.
      case _ => 
        List(Defn.Def(
            List(), 
            witherName,
            List(), 
            List(List(Term.Param(List(), param.name, Some(param.decltpe.get), None))),
            Some(cls.name),
            Term.New(Init(cls.name, scala.meta.Name.Anonymous(), namedArgs))
          )
        )
    }
  }

  /**
   * Only the first character is capitalised, so count gives withCount.
   */
  private def upperFirst(s: String): String = s"${s.head.toUpper}${s.tail}"
}
