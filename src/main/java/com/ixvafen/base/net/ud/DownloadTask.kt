package com.ixvafen.base.net.ud
