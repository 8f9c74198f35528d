package databinding

/** The travel page binding under the name the pages import. */
typealias ActivityBinding = com.ixvafen.travel.databinding.ActivityBinding
