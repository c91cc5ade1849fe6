// NOTE from the "profile" helper: at 11:29 UTC a faulty script of mine deleted this file while
// it was not yet committed (nothing of it could be recovered). Sorry: please write it again.
