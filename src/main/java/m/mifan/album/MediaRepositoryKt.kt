package m.mifan.album
